package storage;

/** A unit of work on the local store, run inside a synchronization guard. */
public interface LocalStore {
    Object perform();
}
