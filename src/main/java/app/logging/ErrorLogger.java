package app.logging;

import android.content.Context;
import android.util.Log;

import app.util.CrashReportSender;
import app.util.EventTracker;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error log: messages go to the log, exceptions are also sent as a (non-fatal) GA exception hit
 * built by CrashReportSender when a context is given.
 */
public class ErrorLogger {

    public static final String TAG = "ErrorLogger";

    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void logError(String message) {
        log(message);
    }

    public static void e(String message) {
        log(message);
    }

    /**
     * Logs the stack trace; with a context it is also sent on another thread as a non-fatal
     * exception hit.
     */
    public static void logException(Context context, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        String stackTrace = stringWriter.toString();
        Log.e(TAG, stackTrace);
        if (context != null) {
            new Thread(new CrashReportSender(EventTracker.getInstance(), context, stackTrace, false)).start();
        }
    }

    public static void reportException(Context context, Throwable throwable) {
        logException(context, throwable);
    }

    public static void report(Context context, Throwable throwable) {
        logException(context, throwable);
    }

    public static void d(Context context, Throwable throwable) {
        logException(context, throwable);
    }
}
