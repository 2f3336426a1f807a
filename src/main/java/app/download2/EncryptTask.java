/*
 * Encrypts one extracted file at the EPUB level, then records it in a map shared by all tasks of
 * one download. The task whose entry brings the map's size up to the number of files logs the
 * counts and runs the completion callback. The put and the size check happen together under a lock
 * on the map, so only one task sees equality, even when several finish at once.
 */
package app.download2;

import android.content.Context;

import app.util.BugReportLogger;

import com.caldenor.tools.FileCodec;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class EncryptTask implements Runnable {
    public final String filePath;
    public final ConcurrentHashMap results;
    public final ArrayList files;
    public final Context context;
    public final String productId;
    public final Runnable onComplete;

    public EncryptTask(BookDownloader bookDownloader, String filePath, ConcurrentHashMap concurrentHashMap, ArrayList arrayList, Context context, String productId, Runnable runnable) {
        this.filePath = filePath;
        this.results = concurrentHashMap;
        this.files = arrayList;
        this.context = context;
        this.productId = productId;
        this.onComplete = runnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A file counts as done only after encodeFile returns. If encodeFile throws, the file
        // stays unrecorded and the completion callback never runs.
        FileCodec.encodeFile(this.filePath, FileCodec.EncodeLevel.EPUB);
        boolean allDone;
        synchronized (this.results) {
            this.results.put(this.filePath, true);
            allDone = this.results.size() == this.files.size();
        }
        if (allDone) {
            Context context = this.context;
            StringBuilder message =
                    new StringBuilder("completed.size()");
            message.append(this.results.size());
            message.append(" filesToEncrypt.size() ");
            message.append(this.files.size());
            message.append(" productId ");
            message.append(this.productId);
            BugReportLogger.logToFileAsync(context, "user", message.toString());
            // The callback runs on this pool thread, not on the thread that called download.
            this.onComplete.run();
        }
    }
}
