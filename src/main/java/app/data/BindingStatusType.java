package app.data;

/**
 * Device-binding states of the account. The preferences keep the name ("binding_status"); the
 * account keeps the code.
 */
public final class BindingStatusType {
    public static final int NO_BINDING = 1;
    public static final int BINDING = 2;
    public static final int BINDING_FAULT = 3;
    public static final int OVER_LIMIT = 4;

    private static final String[] NAMES = {"NO_BINDING", "BINDING", "BINDING_FAULT", "OVER_LIMIT"};

    private BindingStatusType() {
    }

    /** The code saved under the given name; an unknown name counts as NO_BINDING. */
    public static int valueOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        return NO_BINDING;
    }

    /** The name saved for the given code; an unknown code is saved as NO_BINDING. */
    public static String nameOf(int code) {
        return code >= 1 && code <= NAMES.length ? NAMES[code - 1] : NAMES[0];
    }

    /** True when the two codes are the same. */
    public static boolean matches(int code, int expected) {
        return code == expected;
    }
}
