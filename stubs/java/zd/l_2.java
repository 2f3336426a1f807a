// Obfuscated name of kotlin.text.StringsKt (StringsJVM part), as called from the app's decompiled code; each
// method is the compiler's "$default" bridge (last int = mask of defaulted arguments) and hands on to StringsKt.
package zd;

import kotlin.text.StringsKt;

public final class l_2 {
    private l_2() {
    }

    /** StringsKt.equals(String?, String?, ignoreCase = false). */
    public static boolean M(String self, String other, boolean ignoreCase, int defaults) {
        if ((defaults & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.equals(self, other, ignoreCase);
    }

    /** StringsKt.replace(String, String, String, ignoreCase = false). */
    public static String O(String self, String oldValue, String newValue, boolean ignoreCase, int defaults) {
        if ((defaults & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.replace(self, oldValue, newValue, ignoreCase);
    }

    /** StringsKt.startsWith(String, String, ignoreCase = false). */
    public static boolean P(String self, String prefix, boolean ignoreCase, int defaults) {
        if ((defaults & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.startsWith(self, prefix, ignoreCase);
    }
}
