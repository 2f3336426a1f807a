/*
 * Static null and equality helpers. The comparison and concatenation delegate to PageHelper. Each
 * failing check builds its exception here and throws what PageHelper.trimStackTrace returns for
 * it, given this class's name.
 */
package app.text3;

/**
 * Null and equality checks used by the converted Kotlin code. Exceptions are trimmed so that they
 * point at the caller, as PageHelper does for its own checks.
 */
public final class Checks {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return PageHelper.areEqual(first, second);
    }

    public static String concat2(String prefix, Object value) {
        return PageHelper.concat2(prefix, value);
    }

    public static void requireNonNull(Object value) {
        if (value == null) {
            throw PageHelper.trimStackTrace(new NullPointerException(), Checks.class.getName());
        }
    }

    public static void requireNonNullMessage(Object value, String name) {
        if (value == null) {
            throw PageHelper.trimStackTrace(new NullPointerException(name + " must not be null"), Checks.class.getName());
        }
    }

    public static void requireNonNullParameter(Object value, String name) {
        if (value == null) {
            // Unlike requireNonNullMessage, the message text comes from PageHelper rather than
            // from name plus a fixed suffix.
            String message = PageHelper.buildNullParameterMessage(name);
            throw PageHelper.trimStackTrace(new NullPointerException(message), Checks.class.getName());
        }
    }

    public static void throwUninitialized(String propertyName) {
        // For a property named reader the message reads "lateinit property reader has not been
        // initialized".
        kotlin.UninitializedPropertyAccessException exception = new kotlin.UninitializedPropertyAccessException(
                "lateinit property " + propertyName + " has not been initialized");
        throw PageHelper.trimStackTrace(exception, Checks.class.getName());
    }
}
