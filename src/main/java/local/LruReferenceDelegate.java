package local;

/** The garbage collector's view of the store (Firestore's SQLiteLruReferenceDelegate). */
public abstract class LruReferenceDelegate {
    public final LocalDatabase store;

    protected LruReferenceDelegate(LocalDatabase store) {
        this.store = store;
    }

    /** Removes the orphaned document at this encoded path unless it is pinned; true when removed. */
    public abstract boolean removeOrphan(String encodedPath);
}
