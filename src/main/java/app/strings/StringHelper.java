package app.strings;

/**
 * String concatenation as Kotlin's string templates do it: a null part is written as "null".
 */
public class StringHelper {

    public static String concat(String first, Object second) {
        return first + second;
    }

    /** Two page contents joined in order (left page first). */
    public static String merge(String first, Object second) {
        return first + second;
    }

    public static String addPrefix(String prefix, Object value) {
        return prefix + value;
    }

    public static String join(String first, Object second) {
        return first + second;
    }
}
