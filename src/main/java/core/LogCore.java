package core;

/**
 * Crash-log core: breadcrumb times are measured from startTime, and the controller writes them.
 */
public class LogCore {
    public final long startTime = System.currentTimeMillis();
    public final LogController controller;

    public LogCore(LogController controller) {
        this.controller = controller;
    }
}
