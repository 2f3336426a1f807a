package mutation;

import model.StoredDocument;
import model.TargetId;

/** One write to the document with this key (Firestore's Mutation). */
public abstract class Mutation {
    public final TargetId key;

    protected Mutation(TargetId key) {
        this.key = key;
    }

    /** The document after this write was acknowledged with the given result; null when it no longer exists. */
    public abstract StoredDocument applyToRemote(StoredDocument document, OpResult result);
}
