/*
 * Runnable that, when run, passes its stored Context and Activity to
 * GtRegistration.checkNetworkAndLogin, so that call can be handed to anything that runs a
 * Runnable.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

public class StartTaskRunnable implements Runnable {

    public final Context context;
    public final Activity activity;

    public StartTaskRunnable(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        GtRegistration.checkNetworkAndLogin(context, activity);
    }
}
