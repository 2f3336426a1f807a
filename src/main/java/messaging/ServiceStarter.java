package messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Delivers message intents to the app's messaging service. */
public final class ServiceStarter {
    /** Guards service starts. */
    public static final Object LOCK = new Object();
    /** startService failed with IllegalStateException (background start on O+). */
    public static final int RESULT_ILLEGAL_STATE = 402;
    /** The intent was delivered by binding to the service. */
    public static final int RESULT_DELIVERED_BY_BINDING = 403;

    private ServiceStarter() {
    }

    /**
     * Binds to the service the intent names, which receives the intent in onBind; the task
     * completes once connected (the connection is then released) and fails if the bind is refused.
     */
    public static Task<Void> bindAndSend(Context context, Intent intent) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        Context appContext = context.getApplicationContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                result.trySetResult(null);
                appContext.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            appContext.unbindService(connection);
            result.trySetException(new IllegalStateException("Unable to bind to " + intent.getComponent()));
        }
        return result.getTask();
    }
}
