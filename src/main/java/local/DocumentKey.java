package local;

import model.TargetId;

/** A document key held by a target or a batch, identified by id (Firestore's DocumentReference). */
public final class DocumentKey {
    /** Read by holders before building their sets, which loads this class first. */
    public static int sentinel;

    public final TargetId key;
    public final int id;

    public DocumentKey(TargetId key, int id) {
        this.key = key;
        this.id = id;
    }
}
