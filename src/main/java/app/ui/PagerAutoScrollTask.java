package app.ui;

/**
 * Updates the section title from the layout manager's current position.
 */
public class PagerAutoScrollTask implements Runnable {
    public final MainFragment owner;

    public PagerAutoScrollTask(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The position is read when the task runs, not when it was posted.
        int index = owner.layoutManager.findFirstVisibleItemPosition();
        owner.updateSectionTitle(index);
    }
}
