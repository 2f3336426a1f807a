// Obfuscated name of kotlin.jvm.functions.Function2 (invoke named h), as used by the app's decompiled code; invoke hands on to h.
package rd;

import kotlin.jvm.functions.Function2;

public interface p_2<P1, P2, R> extends Function2<P1, P2, R> {
    /** Function2.invoke. */
    R h(P1 p1, P2 p2);

    @Override
    default R invoke(P1 p1, P2 p2) {
        return h(p1, p2);
    }
}
