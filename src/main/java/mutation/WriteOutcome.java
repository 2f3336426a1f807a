package mutation;

import com.google.firebase.database.collection.b_2;

import java.util.List;

import model.DocVersion;
import model.DocumentKey;
import token.StreamToken;

/** The acknowledgement of a written batch (Firestore's MutationBatchResult). */
public final class WriteOutcome {
    public final WriteBatch batch;
    public final DocVersion commitVersion;
    public final List<OpResult> results;
    public final StreamToken streamToken;
    /** The version each written document has after the commit. */
    public final b_2<DocumentKey, DocVersion> docVersions;

    public WriteOutcome(WriteBatch batch, DocVersion commitVersion, List<OpResult> results, StreamToken streamToken, b_2<DocumentKey, DocVersion> docVersions) {
        this.batch = batch;
        this.commitVersion = commitVersion;
        this.results = results;
        this.streamToken = streamToken;
        this.docVersions = docVersions;
    }
}
