package storage;

import storagetask.TaskHandle;

/** Holds the shared storage task scheduler once one is installed. */
public final class StorageRunner {
    public static TaskHandle shared;

    private StorageRunner() {
    }
}
