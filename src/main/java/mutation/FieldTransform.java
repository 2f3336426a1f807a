package mutation;

import model.FieldPath;

/** A transform applied to one field of a document (Firestore's FieldTransform). */
public final class FieldTransform {
    public final FieldPath field;
    public final TransformOperation operation;

    public FieldTransform(FieldPath field, TransformOperation operation) {
        this.field = field;
        this.operation = operation;
    }
}
