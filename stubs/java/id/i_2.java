// Obfuscated name of kotlin.Unit, as used by the app's decompiled code; a is the real Unit.INSTANCE.
package id;

import kotlin.Unit;

public final class i_2 {
    /** kotlin.Unit.INSTANCE. */
    public static final Unit a = Unit.INSTANCE;

    private i_2() {
    }
}
