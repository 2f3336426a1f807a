/*
 * Logs prefix followed by suffix as one warning under the given tag.
 */
package app.prisaria.listeners;

import app.util.BugReportLogger;

public final class WeiboLogHelper {

    public static void logConcat(String prefix, String suffix, String tag) {
        BugReportLogger.logWarning(tag, prefix + suffix);
    }
}
