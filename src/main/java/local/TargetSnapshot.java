package local;

/** A target that is being listened to (Firestore's TargetData). */
public class TargetSnapshot {
    public final int targetId;

    public TargetSnapshot(int targetId) {
        this.targetId = targetId;
    }
}
