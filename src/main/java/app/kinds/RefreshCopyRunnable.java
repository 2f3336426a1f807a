package app.kinds;

import androidx.recyclerview.widget.RecyclerView;

import ui.ReaderRefreshCallback;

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
        // The callback must be a ReaderRefreshCallback. Any other implementation throws
        // ClassCastException here.
        RecyclerView.g_2 adapter = ((ReaderRefreshCallback) this.callback).outer.adapter;
        if (adapter != null) {
            adapter.a.b();
        }
    }
}
