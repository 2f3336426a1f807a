package strings;

import kotlin.text.StringsKt;

/**
 * Java entry point to Kotlin's String.replace; the trailing int is the default-argument mask of
 * the Kotlin call.
 */
public class StringUtils {

    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase, int defaults) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }
}
