package local;

import model.DocumentKey;

/** A document key held by a target or a batch, identified by id (Firestore's DocumentReference). */
public final class DocumentReference {
    /** Read by holders before building their sets, which loads this class first. */
    public static int sentinel;

    public final DocumentKey key;
    public final int id;

    public DocumentReference(DocumentKey key, int id) {
        this.key = key;
        this.id = id;
    }
}
