/*
 * Dialog button listener that runs its action on a click of any button; a null action makes the
 * click do nothing, and the activity argument is not kept.
 */
package app.prisaria.listeners;

import android.content.DialogInterface;

import com.caldenor.prisaria.BookDetailActivity;

/**
 * Dialog click listener that runs a stored Runnable.
 */
public class RunnableClickListener implements DialogInterface.OnClickListener {
    private final Runnable action;

    public RunnableClickListener(BookDetailActivity activity, Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null) {
            action.run();
        }
    }
}
