package app.callback;

/**
 * Callback without argument (a Kotlin () -> R seen from Java). Java implementers return
 * Unit.INSTANCE when there is no value.
 */
public interface Callback<R> {
    R invoke();
}
