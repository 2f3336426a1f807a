package local;

/** Access to the targets table (Firestore's SQLiteTargetCache). */
public abstract class TargetDbAccess {
    public final LocalDatabase store;
    public long targetCount;

    protected TargetDbAccess(LocalDatabase store) {
        this.store = store;
    }

    /** Writes the target metadata row (target count, highest ids). */
    public abstract void saveMetadata();

    /** Removes the target and its document rows. */
    public abstract void removeTarget(int targetId);

    /** The last listen sequence number stored in an encoded target row. */
    public abstract long sequenceNumberOf(byte[] targetProto);
}
