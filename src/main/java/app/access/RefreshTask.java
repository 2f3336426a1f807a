package app.access;

public class RefreshTask implements Runnable {
    // Always fails with a NullPointerException.
    public void setActive(boolean active) {
        throw null;
    }

    /**
     * The run method has an empty body, so scheduling this task does nothing.
     */
    @Override
    public void run() {

    }
}
