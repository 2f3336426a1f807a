// Obfuscated name of kotlin.jvm.internal.Ref.ObjectRef (field element named a), as used by the app's decompiled code.
package sd;

import java.io.Serializable;

public final class s_2<T> implements Serializable {
    /** Ref.ObjectRef.element. */
    public T a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
