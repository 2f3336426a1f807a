/*
 * Static helper that loads a color state list resource and applies it as the background tint of a
 * floating action button.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.content.res.ColorStateList;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabUtils {

    public static void applyTint(Context context, int colorListRes, FloatingActionButton fab) {
        ColorStateList tint = context.getResources().getColorStateList(colorListRes);
        fab.setBackgroundTintList(tint);
    }
}
