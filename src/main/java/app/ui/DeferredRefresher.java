/*
 * Runnable that, when run, tells its MainFragment to refresh its pager.
 */
package app.ui;

public class DeferredRefresher implements Runnable {

    public final MainFragment owner;

    public DeferredRefresher(MainFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        owner.refreshPager();
    }
}
