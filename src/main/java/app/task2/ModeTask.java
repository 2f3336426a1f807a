/*
 * Two shared instances cover the known modes: ENABLE dispatches a change with true to the shared
 * EventHub, and DISABLE, like any mode other than 0, goes to the default branch.
 */
package app.task2;

import app.access.EventHub;

import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;

public final class ModeTask implements Runnable {

    public static final ModeTask ENABLE = new ModeTask(0);
    public static final ModeTask DISABLE = new ModeTask(1);

    public final int mode;

    /**
     * Any int is accepted; only 0 is special.
     */
    public ModeTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                EventHub.getInstance().dispatchChange(true);
                break;
            default:
                // Only reads the view holder's field; nothing else is done here.
                int defaultState = BookcaseAdapter.BookcaseViewHolder.DEFAULT_STATE;
                break;
        }
    }
}
