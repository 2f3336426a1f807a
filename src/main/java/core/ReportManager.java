/*
 * Keeps one FileStore, set at construction, for the report directories.
 */
package core;

import files.FileStore;

/** Owns the crash-report directories. */
public class ReportManager {
    public final FileStore fileStore;

    public ReportManager(FileStore fileStore) {
        this.fileStore = fileStore;
    }
}
