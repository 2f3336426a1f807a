/*
 * Click listener whose behaviour is chosen by an int action code fixed at construction. The three
 * shared instances cover codes 0, 1 and 2, and onClick switches on that code.
 */
package app.ui;

import android.view.View;

import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;

public final class ActionClickListener implements View.OnClickListener {

    // Shared instances; each handler only reads a static field
    public static final ActionClickListener ACTION_FIRST = new ActionClickListener(0);
    public static final ActionClickListener ACTION_SECOND = new ActionClickListener(1);
    public static final ActionClickListener ACTION_THIRD = new ActionClickListener(2);
    /**
     * Set once in the constructor. Codes 0 and 1 each have their own case in onClick, and any
     * other value falls to default.
     */
    public final int action;

    public ActionClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        // Every branch returns without touching the clicked view v.
        switch (action) {
            case 0:
                {
                    return;
                }
            case 1:
                {
                    int state = BookcaseAdapter.BookcaseViewHolder.DEFAULT_STATE;
                    return;
                }
            default:
                return;
        }
    }
}
