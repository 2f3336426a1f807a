package app.cover;

import java.io.File;

import app.config.AppPaths;

/** Small checks on files given by path. */
public final class FileUtils {

    private FileUtils() {
    }

    /** True when something (file or folder) exists at the path. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the book named by the path has been downloaded: it is a file with content, or an
     * EPUB the download unpacked where the reader reads it (AppPaths.extractDir + its name).
     */
    public static boolean isDownloaded(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0 || new File(AppPaths.extractDir + file.getName(), "META-INF/container.xml").isFile();
    }
}
