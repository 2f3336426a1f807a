// Obfuscated name of kotlin.jvm.functions.Function3 (invoke named a), as used by the app's decompiled code; invoke hands on to a.
package rd;

import kotlin.jvm.functions.Function3;

public interface q_2<P1, P2, P3, R> extends Function3<P1, P2, P3, R> {
    /** Function3.invoke. */
    R a(P1 p1, P2 p2, P3 p3);

    @Override
    default R invoke(P1 p1, P2 p2, P3 p3) {
        return a(p1, p2, p3);
    }
}
