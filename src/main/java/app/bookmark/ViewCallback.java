package app.bookmark;

/**
 * Callback of the segmented PDF reader's views; the reader keeps one as its "callback". It
 * declares no methods.
 */
public interface ViewCallback {
}
