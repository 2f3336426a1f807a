package app.callback;

/**
 * Callback with one result (a Kotlin (T) -> R seen from Java).
 */
public interface ResultCallback<T, R> extends kotlin.jvm.functions.Function1<T, R> {
    R onResult(T result);

    /** Same call under the Kotlin function name. */
    default R invoke(T result) {
        return onResult(result);
    }

    /** Same call, used by the player for its play-mode status. */
    default R onStatusChanged(T status) {
        return onResult(status);
    }
}
