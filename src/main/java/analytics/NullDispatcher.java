package analytics;

import events.Event;
import events.EventDispatcher;

import java.util.Objects;

/**
 * {@link EventDispatcher} whose {@link #dispatch} always fails with a {@link NullPointerException}.
 */
public final class NullDispatcher implements EventDispatcher {
    public static final EventDispatcher INSTANCE = new NullDispatcher();

    @Override
    public void dispatch(final Event event) {
        Objects.requireNonNull(event);
        Objects.requireNonNull(null);
        throw null;
    }
}
