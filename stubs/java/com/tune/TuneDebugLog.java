// Stand-in for the unserved TUNE SDK: its debug log (w = warning), written to logcat.
package com.tune;

import android.util.Log;

public class TuneDebugLog {
    private static final String TAG = "TUNE";

    private TuneDebugLog() {
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
