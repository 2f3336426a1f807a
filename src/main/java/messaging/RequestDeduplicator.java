package messaging;

import android.util.Pair;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/** Requests still running, by (sender, scope), so an equal request joins the pending task. Guarded by this. */
public final class RequestDeduplicator {
    public final Map<Pair<String, String>, Task<?>> pending = new HashMap<>();
}
