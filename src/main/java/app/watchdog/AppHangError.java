package app.watchdog;

import android.os.Looper;

/** A hang of the main thread detected by {@link HangWatchdog}; carries the main thread's stack trace. */
public class AppHangError extends Error {

    public AppHangError(String message, StackTraceElement[] mainStack) {
        super(message);
        setStackTrace(mainStack);
    }

    /** The error for the current state of the main thread. */
    public static AppHangError forMainThread() {
        Thread main = Looper.getMainLooper().getThread();
        return new AppHangError("Application Not Responding: " + main.getName() + " (state = " + main.getState() + ")",
                main.getStackTrace());
    }
}
