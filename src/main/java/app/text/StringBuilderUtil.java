/*
 * Appends the four strings to sb in argument order, changing sb in place.
 */
package app.text;

public final class StringBuilderUtil {
  public static void appendAll(
      StringBuilder sb, String s1, String s2, String s3, String s4) {
    sb.append(s1);
    sb.append(s2);
    sb.append(s3);
    sb.append(s4);
  }
}
