// Obfuscated name of kotlin.Pair (fields first/second as a/b), as used by the app's decompiled code.
package id;

import java.io.Serializable;

import kotlin.Pair;

public final class d_2<A, B> implements Serializable {
    /** Pair.first. */
    public final A a;
    /** Pair.second. */
    public final B b;

    public d_2(A first, B second) {
        this.a = first;
        this.b = second;
    }

    /** The same values as a real kotlin.Pair. */
    private Pair<A, B> toPair() {
        return new Pair<>(a, b);
    }

    @Override
    public boolean equals(Object other) {
        return toPair().equals(other instanceof d_2 ? ((d_2<?, ?>) other).toPair() : other);
    }

    @Override
    public int hashCode() {
        return toPair().hashCode();
    }

    @Override
    public String toString() {
        return toPair().toString();
    }
}
