package app.callback;

/**
 * Marker type of page helpers; its implementers bring their own methods.
 */
public interface PageCallback {
}
