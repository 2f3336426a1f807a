// Obfuscated name of kotlin.jvm.functions.Function1 (invoke named d), as used by the app's decompiled code; invoke hands on to d.
package rd;

import kotlin.jvm.functions.Function1;

public interface l_2<P1, R> extends Function1<P1, R> {
    /** Function1.invoke. */
    R d(P1 p1);

    @Override
    default R invoke(P1 p1) {
        return d(p1);
    }
}
