package app.url;

/**
 * Appends the parts to the builder and returns the joined text.
 */
public class UrlJoiner {
    public static String join(StringBuilder sb, Object... parts) {
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }
}
