package mutation;

import java.util.Collections;
import java.util.List;

import model.StoredDocument;
import model.DocumentKey;

/** One write to the document with this key (Firestore's Mutation). */
public abstract class Mutation {
    public final DocumentKey key;
    /** The server-side field transforms this write carries. */
    public final List<FieldTransform> transforms;

    protected Mutation(DocumentKey key) {
        this(key, Collections.<FieldTransform>emptyList());
    }

    protected Mutation(DocumentKey key, List<FieldTransform> transforms) {
        this.key = key;
        this.transforms = transforms;
    }

    /** The document after this write was acknowledged with the given result; null when it no longer exists. */
    public abstract StoredDocument applyToRemote(StoredDocument document, OpResult result);

    /** The document as seen locally with this write applied before the server acknowledged it; null when it no longer exists. */
    public abstract StoredDocument applyToLocal(StoredDocument document);
}
