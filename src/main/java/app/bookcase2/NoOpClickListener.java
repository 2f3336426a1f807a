package app.bookcase2;

import android.view.View;

/**
 * Stateless click listener. The shared INSTANCE can be reused everywhere.
 */
public final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View v) {
        // Only reads a holder constant; the click itself has no effect.
    }
}
