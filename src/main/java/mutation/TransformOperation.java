package mutation;

/** A server-side change to one field, such as an increment (Firestore's TransformOperation). */
public interface TransformOperation {
    /** The base value a local write must keep for this transform given the field's current value, or null when none is needed. */
    Object compute(Object previousValue);
}
