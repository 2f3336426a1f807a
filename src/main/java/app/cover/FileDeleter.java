package app.cover;

import java.io.File;

/** Deletes files; a folder is deleted with everything inside it. */
public final class FileDeleter {

    private FileDeleter() {
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
