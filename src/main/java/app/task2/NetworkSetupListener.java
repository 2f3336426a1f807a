package app.task2;

import app.util.BugReportLogger;

/**
 * Posted on the reader's handler once the reading progress has been saved locally (kind 0 of
 * ActionRunnable); it records the save on the handler's thread.
 */
public final class NetworkSetupListener implements Runnable {
    public static final NetworkSetupListener INSTANCE = new NetworkSetupListener();

    private NetworkSetupListener() {
    }

    @Override
    public void run() {
        BugReportLogger.logVerbose("testProgress", "progress saved locally");
    }
}
