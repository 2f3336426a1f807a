package com.caldenor.epubreader;

/**
 * Run on the UI thread once the search page cache is filled: redraws the preview pages of the
 * activity's current adapter.
 */
public class RecyclerRefreshRunnable implements Runnable {
    public final EpubReaderPreviewActivity activity;

    public RecyclerRefreshRunnable(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pageAdapter != null) {
            activity.pageAdapter.notifyDataSetChanged();
        }
    }
}
