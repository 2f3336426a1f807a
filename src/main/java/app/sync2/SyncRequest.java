package app.sync2;

import io.grpc.CallOptions;

/** The options every call created for a sync request carries. */
public final class SyncRequest {
    public final CallOptions options;

    public SyncRequest(CallOptions options) {
        this.options = options;
    }
}
