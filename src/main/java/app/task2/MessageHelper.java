/*
 * Builds a message from the prefix followed by the number, so "page " and 12 give "page 12", and
 * hands it to the bug report logger under source.
 */
package app.task2;

import android.content.Context;

import app.util.BugReportLogger;

public final class MessageHelper {

    public static void showMessage(int number, String prefix, Context ctx, String source) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(number);

        BugReportLogger.logToFileAsync(ctx, source, sb.toString());
    }
}
