package model;

import com.google.firebase.database.collection.c_2;

import java.util.Collections;

/** The key of a document: its path (Firestore's DocumentKey). Keys order by path. */
public final class TargetId implements Comparable<TargetId> {
    /** The empty sorted set of keys. */
    public static final c_2<TargetId> EMPTY_SET = new c_2<>(Collections.<TargetId>emptyList(), TargetId::compareTo);

    public final ResourcePath path;

    public TargetId(ResourcePath path) {
        this.path = path;
    }

    @Override
    public int compareTo(TargetId other) {
        return path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TargetId && path.equals(((TargetId) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
