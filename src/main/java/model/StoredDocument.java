package model;

/** A document as stored locally: its key and the version it was read at (Firestore's MaybeDocument). */
public class StoredDocument {
    public final DocumentKey key;
    public final DocVersion version;

    public StoredDocument(DocumentKey key, DocVersion version) {
        this.key = key;
        this.version = version;
    }
}
