// Obfuscated name of kotlin.jvm.internal.Ref.IntRef (field element named a), as used by the app's decompiled code.
package sd;

import java.io.Serializable;

public final class q_2 implements Serializable {
    /** Ref.IntRef.element. */
    public int a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
