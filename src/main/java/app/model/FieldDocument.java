package app.model;

import model.DocVersion;
import model.FieldPath;
import model.StoredDocument;
import model.DocumentKey;

/** A stored document that exists and holds fields (Firestore's Document). */
public class FieldDocument extends StoredDocument {
    public final ObjectValue data;

    public FieldDocument(DocumentKey key, DocVersion version, ObjectValue data) {
        super(key, version);
        this.data = data;
    }

    /** The value of the field at path, or null when absent. */
    public Object getField(FieldPath path) {
        return data.get(path);
    }
}
