package app.callback;

/**
 * Callback with three arguments (a Kotlin (P1, P2, P3) -> R seen from Java).
 */
public interface CompleteCallback<P1, P2, P3, R> {
    R invoke(P1 first, P2 second, P3 third);

    /** Same call under the name used when a load or item action completes. */
    default R onComplete(P1 first, P2 second, P3 third) {
        return invoke(first, second, third);
    }
}
