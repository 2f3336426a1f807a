package model;

import com.google.firebase.Timestamp;

/** The version of a document as the time of its last change (Firestore's SnapshotVersion). */
public final class DocVersion implements Comparable<DocVersion> {
    /** The version of a document never read from the server. */
    public static final DocVersion NONE = new DocVersion(new Timestamp(0, 0));

    public final Timestamp timestamp;

    public DocVersion(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int compareTo(DocVersion other) {
        return timestamp.compareTo(other.timestamp);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocVersion && compareTo((DocVersion) other) == 0;
    }

    @Override
    public int hashCode() {
        return timestamp.hashCode();
    }
}
