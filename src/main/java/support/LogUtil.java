package support;

import android.util.Log;

/** Log output with a numeric level: 0 verbose, 1 debug, 2 info, 3 warning, 4 error. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(int level, String tag, String message) {
        Log.println(Log.VERBOSE + level, tag, message);
    }
}
