package app.strings;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Java entry points to the Kotlin string functions; the trailing int of some methods is the
 * default-argument mask of the Kotlin call and only tells which arguments were left at default.
 */
public class StringUtils2 {

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int defaults) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** Contains-match, as used for flavor names. */
    public static boolean matches(CharSequence text, CharSequence other, boolean ignoreCase, int defaults) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static boolean equalsIgnoreCase(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    /**
     * Bit 2 of defaults (value 2) means startIndex was left at its default, the last index.
     */
    public static int lastIndexOf(CharSequence text, String string, int startIndex, boolean ignoreCase, int defaults) {
        int start = (defaults & 2) != 0 ? text.length() - 1 : startIndex;
        return StringsKt.lastIndexOf(text, string, start, ignoreCase);
    }

    public static List<String> split(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int defaults) {
        return StringsKt.split(text, delimiters, ignoreCase, limit);
    }

    public static String substringAfter(String text, String delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
    }

    public static String substringBefore(String text, String delimiter, String missingDelimiterValue) {
        return StringsKt.substringBefore(text, delimiter, missingDelimiterValue);
    }
}
