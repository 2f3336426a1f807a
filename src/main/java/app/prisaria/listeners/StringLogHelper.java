package app.prisaria.listeners;

import app.util.BugReportLogger;

/**
 * Appends text to a StringBuilder and logs the built string.
 */
public final class StringLogHelper {

    /**
     * Appends text to the StringBuilder and logs the result.
     *
     * @param sb the StringBuilder being built
     * @param text the text to append
     * @param logTag the tag for logging
     */
    public static void appendAndLog(StringBuilder sb, String text, String logTag) {
        // The builder is changed in place, and each call logs the whole accumulated string, not
        // only the new text.
        sb.append(text);
        BugReportLogger.writeLog(logTag, sb.toString());
    }

    /** Logs prefix followed by text, as appendAndLog does with a fresh builder. */
    public static void logConcat(String prefix, String text, String logTag) {
        appendAndLog(new StringBuilder(prefix), text, logTag);
    }
}
