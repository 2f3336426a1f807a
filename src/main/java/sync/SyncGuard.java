package sync;

/** Guarded work units. */
public final class SyncGuard {
    private SyncGuard() {
    }

    /** One unit of work run under the guard; returns its result. */
    public interface Section {
        Object execute();
    }
}
