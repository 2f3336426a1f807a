/*
 * Static wrappers that forward each call to Kotlin's Intrinsics, so Java code can run the same
 * null, parameter and equality checks as compiled Kotlin.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null and equality checks of compiled Kotlin code (Kotlin's Intrinsics).
 */
public class Checks {

    /**
     * Two nulls are equal; otherwise the first argument's equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void requireNonNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void requireNonNullMessage(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    public static void requireNonNullParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
