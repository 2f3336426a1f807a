// Stand-in for the unserved Google Analytics SDK: a Tracker that logs each hit (nothing is sent or stored).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv4";
    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    /** Sets a value sent with every later hit of this tracker. */
    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** Logs the hit together with the tracker's values; nothing leaves the device. */
    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        if (hit != null) {
            all.putAll(hit);
        }
        Log.d(TAG, "hit (not sent, analytics stand-in): " + all);
    }
}
