// Obfuscated name of the outlined helper "new StringBuilder().append(s)" that R8 put in this package; hands on to StringBuilder.
package android.support.v4.media;

public final class b_2 {
    private b_2() {
    }

    /** new StringBuilder().append(start). */
    public static StringBuilder a(String start) {
        StringBuilder builder = new StringBuilder();
        builder.append(start);
        return builder;
    }
}
