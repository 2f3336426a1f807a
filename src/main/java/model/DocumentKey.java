package model;

import com.google.firebase.database.collection.c_2;

import java.util.Collections;

/** The key of a document: its path (Firestore's DocumentKey). Keys order by path. */
public final class DocumentKey implements Comparable<DocumentKey> {
    /** The empty sorted set of keys. */
    public static final c_2<DocumentKey> EMPTY_SET = new c_2<>(Collections.<DocumentKey>emptyList(), DocumentKey::compareTo);

    public final ResourcePath path;

    public DocumentKey(ResourcePath path) {
        this.path = path;
    }

    @Override
    public int compareTo(DocumentKey other) {
        return path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentKey && path.equals(((DocumentKey) other).path);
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
