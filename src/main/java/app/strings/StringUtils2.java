package app.strings;

import kotlin.text.StringsKt;

/**
 * Java entry point to the Kotlin string function the SSO certification check calls; the trailing
 * int is the default-argument mask of the Kotlin call and only tells which arguments were left at default.
 */
public class StringUtils2 {

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int defaults) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
