package scheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/** An upload of the events stored for one transport context. */
public final class UploadJob {
    /** The store the events to upload are read from. */
    public final EventStore eventStore;

    public UploadJob(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
