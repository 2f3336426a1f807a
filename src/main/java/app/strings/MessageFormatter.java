package app.strings;

/**
 * Starts a log message builder with three parts, to which callers append more.
 */
public class MessageFormatter {

    public static StringBuilder builder(String first, Object second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static StringBuilder builderOf(String first, Object second, String third) {
        return builder(first, second, third);
    }

    public static StringBuilder format(String first, Object second, String third) {
        return builder(first, second, third);
    }
}
