/*
 * Runnable that, when run, passes its stored Context and Activity to
 * GtRegistration.showRegisterFailDialog, so that call can be handed to anything that runs a
 * Runnable.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

public class StopTaskRunnable implements Runnable {
    public final Context context;
    public final Activity activity;

    public StopTaskRunnable(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        GtRegistration.showRegisterFailDialog(context, activity);
    }
}
