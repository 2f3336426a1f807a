package app.util;

/**
 * The bug report log under its short name: every member is BugReportLogger's.
 */
public class Logger2 extends BugReportLogger {
}
