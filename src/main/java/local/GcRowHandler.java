package local;

import android.database.Cursor;

/**
 * Row handler of the garbage collector. Built with a target cache and callback, it reads a
 * target_proto row and reports the target's sequence number; built with the delegate and a
 * counter, it removes the orphaned document of a path row and counts it.
 */
public final class GcRowHandler {
    private final TargetDbAccess targetAccess;
    private final TargetCollectCallback callback;
    private final LruReferenceDelegate delegate;
    private final int[] removedCount;

    public GcRowHandler(TargetDbAccess targetAccess, TargetCollectCallback callback) {
        this.targetAccess = targetAccess;
        this.callback = callback;
        this.delegate = null;
        this.removedCount = null;
    }

    public GcRowHandler(LruReferenceDelegate delegate, int[] removedCount) {
        this.targetAccess = null;
        this.callback = null;
        this.delegate = delegate;
        this.removedCount = removedCount;
    }

    public void accept(Cursor cursor) {
        if (delegate == null) {
            callback.accept(targetAccess.sequenceNumberOf(cursor.getBlob(0)));
        } else if (delegate.removeOrphan(cursor.getString(0))) {
            removedCount[0]++;
        }
    }
}
