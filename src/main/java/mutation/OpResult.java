package mutation;

import model.DocVersion;

/** The server's result for one write of a batch: the version the write produced (Firestore's MutationResult). */
public final class OpResult {
    public final DocVersion version;

    public OpResult(DocVersion version) {
        this.version = version;
    }
}
