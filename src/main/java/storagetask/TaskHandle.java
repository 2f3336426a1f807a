package storagetask;

/** The scheduler storage tasks run on. */
public interface TaskHandle {
}
