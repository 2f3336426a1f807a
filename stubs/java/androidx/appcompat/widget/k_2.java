// Obfuscated name R8 gave to Guava's Strings.lenientFormat (merged into this package), as called from the app's decompiled code.
package androidx.appcompat.widget;

import com.google.common.base.Strings;

public final class k_2 {
    private k_2() {
    }

    /** com.google.common.base.Strings.lenientFormat(String, Object...). */
    public static String u(String template, Object... args) {
        return Strings.lenientFormat(template, args);
    }
}
