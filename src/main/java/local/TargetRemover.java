package local;

import android.database.Cursor;
import android.util.SparseArray;

/** Removes each target of a target_id row unless it is being listened to, and counts it. */
public final class TargetRemover {
    private final TargetDbAccess targetAccess;
    private final SparseArray<TargetSnapshot> activeTargets;
    private final int[] removedCount;

    public TargetRemover(TargetDbAccess targetAccess, SparseArray<TargetSnapshot> activeTargets, int[] removedCount) {
        this.targetAccess = targetAccess;
        this.activeTargets = activeTargets;
        this.removedCount = removedCount;
    }

    public void accept(Cursor cursor) {
        int targetId = cursor.getInt(0);
        if (activeTargets.get(targetId) == null) {
            targetAccess.removeTarget(targetId);
            removedCount[0]++;
        }
    }
}
