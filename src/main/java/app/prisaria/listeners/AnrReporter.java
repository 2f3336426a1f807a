/*
 * Reacts to a hang reported by HangWatchdog by recording it four ways: an ErrorLogger message and
 * report, a user-level file note, a bug report file and a verbose log.
 */
package app.prisaria.listeners;

import android.content.Context;

import com.caldenor.prisaria.MainApp;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.logging.ErrorLogger;
import app.util.BugReportLogger;
import app.watchdog.AppHangError;
import app.watchdog.HangWatchdog;

public class AnrReporter implements HangWatchdog.HangListener {

    public final MainApp app;
    public final Context context;

    public AnrReporter(MainApp app, Context context) {
        this.app = app;
        this.context = context;
    }

    @Override
    public void onAnrDetected(AppHangError anrError) {
        ErrorLogger.logMessage("catch ANRError !! ");
        ErrorLogger.report(context, anrError);
        BugReportLogger.logToFileAsync(context, "user", "onAppNotResponding!! ");
        // The stack trace is rendered once into a string so that the same text goes to both the
        // bug report and the verbose log.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        anrError.printStackTrace(pw);
        BugReportLogger.writeBugReport(app.getApplicationContext(), "onAppNotResponding", sw.toString());
        BugReportLogger.logVerbose("ANRWatchDog", sw.toString());
    }
}
