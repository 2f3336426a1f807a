package backend;

import android.content.Context;

/** What the transport backends are created from: the application context and the context factory. */
public final class BackendSetup {
    public final Context context;
    public final ContextFactory contextFactory;

    public BackendSetup(Context context, ContextFactory contextFactory) {
        this.context = context;
        this.contextFactory = contextFactory;
    }
}
