package analytics;

import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;

import java.util.Objects;

/**
 * {@link Publisher} whose {@link #publish} always fails with a {@link NullPointerException}.
 */
public final class NullDispatcher implements Publisher {
    public static final Publisher INSTANCE = new NullDispatcher();

    @Override
    public void publish(final Event<?> event) {
        Objects.requireNonNull(event);
        Objects.requireNonNull(null);
        throw null;
    }
}
