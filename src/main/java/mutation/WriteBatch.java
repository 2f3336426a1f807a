package mutation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.StoredDocument;
import model.DocumentKey;

/** A batch of writes sent together (Firestore's MutationBatch). */
public final class WriteBatch {
    public final int batchId;
    public final List<Mutation> mutations;

    public WriteBatch(int batchId, List<Mutation> mutations) {
        this.batchId = batchId;
        this.mutations = mutations;
    }

    /** The keys of every document the batch writes. */
    public Set<DocumentKey> keys() {
        Set<DocumentKey> keys = new HashSet<>();
        for (Mutation mutation : mutations) {
            keys.add(mutation.key);
        }
        return keys;
    }

    /** The document with this key after applying, in order, each write of the batch to it (applyToLocalView). */
    public StoredDocument apply(DocumentKey key, StoredDocument document) {
        for (Mutation mutation : mutations) {
            if (mutation.key.equals(key)) {
                document = mutation.applyToLocal(document);
            }
        }
        return document;
    }
}
