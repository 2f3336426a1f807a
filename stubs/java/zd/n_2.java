// Obfuscated name of kotlin.text.StringsKt (Strings part), as called from the app's decompiled code; each
// method is the compiler's "$default" bridge (last int = mask of defaulted arguments) and hands on to StringsKt.
package zd;

import java.util.List;

import kotlin.text.StringsKt;

public final class n_2 {
    private n_2() {
    }

    /** StringsKt.contains(CharSequence, CharSequence, ignoreCase = false). */
    public static boolean R(CharSequence self, CharSequence other, boolean ignoreCase, int defaults) {
        if ((defaults & 2) != 0) {
            ignoreCase = false;
        }
        return StringsKt.contains(self, other, ignoreCase);
    }

    /** StringsKt.lastIndexOf(CharSequence, String, startIndex = lastIndex, ignoreCase = false). */
    public static int Z(CharSequence self, String string, int startIndex, boolean ignoreCase, int defaults) {
        if ((defaults & 2) != 0) {
            startIndex = StringsKt.getLastIndex(self);
        }
        if ((defaults & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.lastIndexOf(self, string, startIndex, ignoreCase);
    }

    /** StringsKt.split(CharSequence, vararg String, ignoreCase = false, limit = 0). */
    public static List<String> c0(CharSequence self, String[] delimiters, boolean ignoreCase, int limit, int defaults) {
        if ((defaults & 2) != 0) {
            ignoreCase = false;
        }
        if ((defaults & 4) != 0) {
            limit = 0;
        }
        return StringsKt.split(self, delimiters, ignoreCase, limit);
    }

    /** StringsKt.substringAfterLast(String, String, missingDelimiterValue = this). */
    public static String g0(String self, String delimiter, String missingDelimiterValue, int defaults) {
        if ((defaults & 2) != 0) {
            missingDelimiterValue = self;
        }
        return StringsKt.substringAfterLast(self, delimiter, missingDelimiterValue);
    }
}
