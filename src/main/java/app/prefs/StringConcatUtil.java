/*
 * Returns s1 followed by tag2 in decimal; tag only sets the builder's capacity.
 */
package app.prefs;

public final class StringConcatUtil {
  public static String concat(int tag, String s1, long tag2) {
    return new StringBuilder(tag)
        .append(s1)
        .append(tag2)
        .toString();
  }
}
