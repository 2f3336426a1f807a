package app.callback;

/**
 * Callback with two arguments (a Kotlin (P1, P2) -> R seen from Java).
 */
public interface ActionCallback<P1, P2, R> {
    R invoke(P1 first, P2 second);

    /** Same call, used for a result and its tag. */
    default R onResult(P1 first, P2 second) {
        return invoke(first, second);
    }

    /** Same call, used for an item action (product id, position). */
    default R onAction(P1 first, P2 second) {
        return invoke(first, second);
    }

    /** Same call, used for a player mode change (status, position). */
    default R onModeChanged(P1 first, P2 second) {
        return invoke(first, second);
    }

    /** Same call, used when a task completes with two values. */
    default R onComplete(P1 first, P2 second) {
        return invoke(first, second);
    }
}
