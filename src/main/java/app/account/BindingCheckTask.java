/*
 * Starts device binding for the given context through a new DeviceBinder, passing no callback and
 * null as the last argument.
 */
package app.account;

import android.content.Context;

import dialog.DeviceBinder;

public class BindingCheckTask implements Runnable {
    public final Context context;

    public BindingCheckTask(BindingManager bindingManager, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DeviceBinder deviceBinder = new DeviceBinder();
        deviceBinder.bindDevice(context, null, null);
    }
}
