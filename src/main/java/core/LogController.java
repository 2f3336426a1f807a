package core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends crash-log lines to one file on its own worker thread, one "timestamp message" line per
 * entry.
 */
public class LogController {
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final File logFile;

    public LogController(File logFile) {
        this.logFile = logFile;
    }

    /** Line breaks inside the message are flattened so each entry stays on one line. */
    public void writeToLog(long timestamp, String message) {
        String line = String.format(Locale.US, "%d %s%n", timestamp, message.replace("\r", "").replace("\n", " "));
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
