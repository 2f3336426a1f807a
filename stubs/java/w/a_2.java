// Obfuscated name of androidx.core.content.ContextCompat, as called from the app's decompiled code; each method hands on to ContextCompat.
package w;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class a_2 {
    /** ContextCompat's private lock object; the decompiled code only reads it where getDrawable was inlined. */
    public static final Object a = new Object();

    private a_2() {
    }

    /** ContextCompat.checkSelfPermission(Context, String). */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** ContextCompat.getColor(Context, int). */
    public static int b(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
