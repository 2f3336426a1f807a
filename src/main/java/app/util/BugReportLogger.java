/*
 * Logging entry points fall into two groups. Methods that take a Context pass the message to
 * reportAsync, which builds a device and network prefix on a new thread and hands the line to
 * writeBugReport, which appends it through appendToFile to one or two daily text files. Methods
 * without a Context never reach that path: they construct a CommonBean when CommonBean.settings is
 * null and then return. The static calendar is reassigned by every write, so concurrent report
 * threads share it and overwrite it.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.caldenor.beans.CommonBean;

import app.config.AppPaths;
import app.access.PermissionHelper;
import app.bookmark.CommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class BugReportLogger {
    public static boolean debugMode = false;
    /**
     * When false, logInfo and logException return right after the settings check, while the
     * Context-taking report path never reads this flag.
     */
    public static boolean enabled = true;
    public static Calendar calendar;

    public static void logDebug(String tag, String message) {
        // The CommonBean built here is not stored anywhere, and the same null check opens every
        // message-only method.
        if (CommonBean.settings == null) {
            new CommonBean();
        }
    }

    public static void logInfo(String tag, String message) {
        if (CommonBean.settings == null) {
            new CommonBean();
        }
        if (!enabled) {
            return;
        }
        if (!debugMode) {
            tag.equals("asus");
        }
    }

    public static void logVerbose(String tag, String message) {
        if (CommonBean.settings == null) {
            new CommonBean();
        }
    }

    public static void logException(String tag, Exception exception) {
        if (CommonBean.settings == null) {
            new CommonBean();
        }
        if (!enabled) {
            return;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        stringWriter.toString();
        printWriter.close();
    }

    /**
     * Starts a new thread on each call so the caller never waits on file I/O; the catch covers
     * only creating and starting the thread, not anything thrown inside run().
     */
    public static void reportAsync(final Context context, final String tag, final String message) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String prefix;
                    // "phone" is the telephony service name. When context is null or that service
                    // is absent the prefix is empty; otherwise it reads Device(Operator-Network) :
                    // with the three values filled in, followed by the message.
                    if (context != null && context.getSystemService("phone") != null) {
                        String networkOperatorName = ((TelephonyManager) context.getSystemService("phone")).getNetworkOperatorName();
                        prefix = com.caldenor.network.NetworkClient.getDeviceName() + "(" + networkOperatorName + "-"
                                + NetworkStatus.getNetworkName(context) + ") : ";
                    } else {
                        prefix = "";
                    }
                    BugReportLogger.writeBugReport(context, tag, prefix + message);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWarning(String tag, String message) {
        if (CommonBean.settings == null) {
            new CommonBean();
        }
    }

    public static void ensureSettings() {
        if (CommonBean.settings == null) {
            new CommonBean();
        }
    }

    /**
     * Creates the directory and the file when missing, then appends one line shaped [yyyy_MM_dd -
     * H:M][tag]message. Hour and minute come from the shared calendar without zero padding, so
     * 9:05 is written as 9:5. Any exception is printed and dropped, so a failed write never
     * reaches the caller.
     */
    public static void appendToFile(String directoryPath, String filePath, String tag, String message) {
        try {
            File directory = new File(directoryPath);
            calendar = Calendar.getInstance();
            String date = CommonUtils.formatCurrentDate("yyyy_MM_dd");
            String time = BugReportLogger.calendar.getTime().getHours() + ":" + BugReportLogger.calendar.getTime().getMinutes();
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode keeps the day's earlier lines, and try-with-resources closes both
            // writers after this one line even when write throws.
            try (FileWriter fileWriter = new FileWriter(file, true);
                 BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                bufferedWriter.write("[" + date + " - " + time + "][" + tag + "]" + message);
                bufferedWriter.newLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
    }

    /**
     * Writes the same line to up to two files named after the current yyyy_MM_dd date, so each day
     * starts a fresh file and later calls that day append to it. One copy goes under
     * AppPaths.basePath and the other into .PubuBugReport inside the app's files directory
     * whenever context is non-null.
     */
    public static void writeBugReport(Context context, String tag, String message) {
        calendar = Calendar.getInstance();
        String date = CommonUtils.formatCurrentDate("yyyy_MM_dd");
        // Shared storage copy only when both storage permissions are granted
        if (PermissionHelper.hasWriteStoragePermission(context) && PermissionHelper.hasReadStoragePermission(context)) {
            appendToFile(AppPaths.basePath + ".PubuBugReport",
                    AppPaths.basePath + ".PubuBugReport/" + date + ".txt", tag, message);
        }
        if (context == null) {
            return;
        }
        StringBuilder builder = new StringBuilder().append(context.getFilesDir());
        String separator = File.separator;
        appendToFile(builder.append(separator).append(".PubuBugReport").toString(),
                context.getFilesDir() + separator + ".PubuBugReport/" + date + ".txt", tag, message);
    }

    public static void initSettings() {
        ensureSettings();
    }

    /** Writes the line to the bug report file on another thread (see reportAsync). */
    public static void logToFileAsync(Context context, String tag, String message) {
        reportAsync(context, tag, message);
    }

    /**
     * log, report, writeLogFile, saveLog and logToFileAsync with a Context are interchangeable
     * names for reportAsync; the String-only overloads below go to logInfo, logDebug or logWarning
     * instead and never reach writeBugReport.
     */
    public static void log(Context context, String tag, String message) {
        reportAsync(context, tag, message);
    }

    public static void report(Context context, String tag, String message) {
        reportAsync(context, tag, message);
    }

    public static void log(String tag, String message) {
        logInfo(tag, message);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    /**
     * error and logError both route to logWarning, which runs only the settings check.
     */
    public static void error(String tag, String message) {
        logWarning(tag, message);
    }

    public static void logError(String tag, String message) {
        logWarning(tag, message);
    }

    /**
     * Every write closes its file, so nothing is left buffered; only the settings are ensured.
     */
    public static void flush() {
        ensureSettings();
    }

    public static void writeLogFile(Context context, String tag, String message) {
        reportAsync(context, tag, message);
    }

    public static void saveLog(Context context, String tag, String message) {
        reportAsync(context, tag, message);
    }

    public static void writeLog(String tag, String message) {
        logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        logWarning(tag, message);
    }

    /**
     * Calls left without a message (log(), logDebug(), onTrackEvent(), logEnd(), record(),
     * checkState()) write nothing; like flush() they only ensure the settings.
     */
    public static void log() {
        ensureSettings();
    }

    public static void logDebug() {
        ensureSettings();
    }

    public static void onTrackEvent() {
        ensureSettings();
    }

    public static void logEnd() {
        ensureSettings();
    }

    public static void record() {
        ensureSettings();
    }

    public static void checkState() {
        ensureSettings();
    }
}
