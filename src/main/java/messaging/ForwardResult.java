package messaging;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/** After the intent went through the bound service, reports 403 (delivered by binding instead of starting). */
public enum ForwardResult implements Continuation<Void, Integer> {
    INSTANCE;

    @Override
    public Integer then(Task<Void> task) {
        return ServiceStarter.RESULT_DELIVERED_BY_BINDING;
    }
}
