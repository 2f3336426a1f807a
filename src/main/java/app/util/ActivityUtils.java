/*
 * Static Activity helpers: one lifts every StrictMode thread-policy check for the calling thread,
 * and the other finishes an activity when a returned result asks for a default home page change.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;

public class ActivityUtils {
    public static void permitAllThreadPolicy() {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finishOnHomePageChange(Activity activity, int resultCode, Intent intent) {
        if (resultCode != 200) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (!intent.getBooleanExtra("needToChangeDefaultHomePage", false)) {
            return;
        }
        // Passes the same intent back with code 200, so the activity below this one receives the
        // request as well.
        activity.setResult(200, intent);
        activity.finish();
    }
}
