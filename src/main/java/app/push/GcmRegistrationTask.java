/*
 * Registers the device for GCM push through TuneGooglePlayServicesDelegate on whatever thread runs
 * it, unregistering first when reregister is set. The resulting registration id is handed to the
 * manager, and a single debug line describing what happened is logged at the end.
 */
package app.push;

import com.tune.TuneDebugLog;
import com.tune.ma.push.TuneGooglePlayServicesDelegate;
import com.tune.ma.push.TunePushManager;

public class GcmRegistrationTask implements Runnable {

    public final TunePushManager manager;
    public final boolean reregister;

    public GcmRegistrationTask(TunePushManager manager, boolean reregister) {
        this.manager = manager;
        this.reregister = reregister;
    }

    @Override
    public void run() {
        String debugOut = "";

        try {
            // The instance from getGCMInstance is created only on the first run and cached on
            // manager.d, so later runs reuse it.
            if (manager.d == null) {
                manager.d = TuneGooglePlayServicesDelegate.getGCMInstance(manager.a);
            }

            if (reregister) {
                TuneGooglePlayServicesDelegate.unregisterGCM(manager.d);
                debugOut += "Successfully unregistered device. Re-registering now... ";
            }

            // When manager.f is null, no registration is attempted, and the log holds only the
            // unregister message or stays empty.
            String senderId = manager.f;
            if (senderId != null) {
                String registrationId = TuneGooglePlayServicesDelegate.registerGCM(manager.d, senderId);

                debugOut += "Successful registration: " +registrationId;
                manager.b(registrationId);
            }

        } catch (Exception e){
            // Any exception skips the remaining steps but keeps the text gathered so far, so the
            // log shows how far the run got.
            debugOut +=  "Error: "+e;
        }

        // Reached on success and failure alike, so each run logs exactly once.
        TuneDebugLog.w(debugOut);

    }

}
