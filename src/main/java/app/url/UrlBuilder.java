package app.url;

/**
 * Builds a URL (or any text) by appending parts to a builder; returns the text.
 */
public class UrlBuilder {
    public static String build(StringBuilder sb, Object... parts) {
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public static String build(String first, Object... parts) {
        return build(new StringBuilder(String.valueOf(first)), parts);
    }

    public static String concat(StringBuilder sb, Object... parts) {
        return build(sb, parts);
    }

    public static String appendPath(StringBuilder sb, Object... parts) {
        return build(sb, parts);
    }

    /** Appends host and the path with the placeholder replaced by the value. */
    public static String appendReplaced(StringBuilder sb, String host, String path, String placeholder, String value) {
        return sb.append(host).append(path.replace(placeholder, value)).toString();
    }
}
