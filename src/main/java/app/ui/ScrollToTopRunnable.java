package app.ui;

/**
 * Scrolls the recycler view back to the first item.
 */
public class ScrollToTopRunnable implements Runnable {
    public final MainFragment owner;

    public ScrollToTopRunnable(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // scrollToPosition jumps straight to item 0 without smooth-scroll animation.
        owner.recyclerView.scrollToPosition(0);
    }
}
