package local;

import java.util.Map;
import java.util.Set;

import model.StoredDocument;
import model.DocumentKey;

/** Reads documents with the pending local writes applied (Firestore's LocalDocumentsView). */
public abstract class DocumentResolver {
    public final Source source;

    protected DocumentResolver(Source source) {
        this.source = source;
    }

    /** The documents with the queued writes applied on top. */
    public abstract Object resolve(Map<DocumentKey, StoredDocument> documents);

    /** The stored remote documents. */
    public interface Source {
        Map<DocumentKey, StoredDocument> getDocuments(Set<DocumentKey> keys);
    }
}
