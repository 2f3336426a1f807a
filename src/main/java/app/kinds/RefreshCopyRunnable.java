package app.kinds;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted to the UI thread so the adapter is notified there after copy statuses change.
 */
public class RefreshCopyRunnable implements Runnable {
    public final LibraryItemType.RefreshCallback callback;

    public RefreshCopyRunnable(LibraryItemType libraryItemType, LibraryItemType.RefreshCallback refreshCallback) {
        this.callback = refreshCallback;
    }

    @Override
    public void run() {
        // The callback redraws the list (the reading screen notifies its adapter).
        this.callback.onCopyStatusesChanged();
    }
}
