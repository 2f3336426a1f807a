package strings;

/**
 * StringBuilder started from two parts, for building URLs piece by piece.
 */
public class BuilderUtil {
    public static StringBuilder of(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
