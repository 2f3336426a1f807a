package core;

/** One crash-log line, written when the controller's worker runs it. */
public class LogTask implements Runnable {
    public final LogController controller;
    public final long timestamp;
    public final String message;

    public LogTask(LogController controller, long timestamp, String message) {
        this.controller = controller;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        controller.writeToLog(timestamp, message);
    }
}
