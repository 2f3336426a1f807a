/*
 * Holds one process-wide UUID for the device, filled on the first construction and reused
 * afterwards; constructing the class only sets the static deviceUuid field. The value comes from a
 * stored preference when present. Otherwise it is derived from the ANDROID_ID setting, or
 * generated randomly and stored when that setting is null or equals one listed value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.caldenor.beans.CommonBean;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuid {

    /**
     * Null until the first constructor call; DeviceInfo also assigns a random UUID to it directly
     * in getDeviceId's error path.
     */
    public static UUID deviceUuid = null;

    public DeviceUuid(Context context) {
        // The outer test skips the lock once the value is set, and the inner test keeps a thread
        // that waited for the lock from overwriting a value another thread just set.
        if (DeviceUuid.deviceUuid == null) {
            synchronized (DeviceUuid.class) {
                if (DeviceUuid.deviceUuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences("device_id.xml", 0);
                    String deviceId = prefs.getString("device_id", null);
                    if (deviceId != null) {
                        DeviceUuid.deviceUuid = UUID.fromString(deviceId);
                    } else {
                        String androidIdString = Settings.Secure.getString(context.getContentResolver(), "android_id");
                        try {
                            if (androidIdString == null ||
                                    "9774d56d682e549c".equals(androidIdString)) {
                                DeviceUuid.deviceUuid = UUID.randomUUID();
                                prefs.edit().putString("device_id", DeviceUuid.deviceUuid.toString()).commit();
                            } else {
                                // nameUUIDFromBytes yields the same UUID for the same ANDROID_ID,
                                // so only the random branch needs the stored preference.
                                DeviceUuid.deviceUuid = UUID.nameUUIDFromBytes(androidIdString.getBytes("utf8"));
                            }
                            BugReportLogger.logToFileAsync(context, "user", "CommonBean.version "
                                    + CommonBean.version + " androidId " +  androidIdString + " (androidId == null) "
                                    + (androidIdString == null) + "9774d56d682e549c.equals(androidId) "
                                    + ("9774d56d682e549c".equals(androidIdString)));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            BugReportLogger.logToFileAsync(context, "user", "UnsupportedEncodingException " + e.getMessage());
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }

}
