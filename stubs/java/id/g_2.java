// Obfuscated name of kotlin.Triple (fields first/second/third as a/b/c), as used by the app's decompiled code.
package id;

import java.io.Serializable;

import kotlin.Triple;

public final class g_2<A, B, C> implements Serializable {
    /** Triple.first. */
    public final A a;
    /** Triple.second. */
    public final B b;
    /** Triple.third. */
    public final C c;

    public g_2(A first, B second, C third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }

    /** The same values as a real kotlin.Triple. */
    private Triple<A, B, C> toTriple() {
        return new Triple<>(a, b, c);
    }

    @Override
    public boolean equals(Object other) {
        return toTriple().equals(other instanceof g_2 ? ((g_2<?, ?, ?>) other).toTriple() : other);
    }

    @Override
    public int hashCode() {
        return toTriple().hashCode();
    }

    @Override
    public String toString() {
        return toTriple().toString();
    }
}
