package tasks;

import com.caldenor.tools.BookFileUtil;

import java.io.File;

/**
 * Deletes a temporary extraction folder (and everything in it) off the calling thread. A folder
 * that no longer exists, e.g. because it was renamed into place, is left alone.
 */
public class TempFolderRunnable implements Runnable {
    public final String folderPath;

    public TempFolderRunnable(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    public void run() {
        File folder = new File(folderPath);
        if (folder.exists()) {
            BookFileUtil.deleteRecursively(folder);
        }
    }
}
