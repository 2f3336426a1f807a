/*
 * Shows the low-memory message as a toast, using the book detail activity as its context.
 */
package com.caldenor.prisaria;

import app.util.ToastUtils;

public class LowMemoryToastTask implements Runnable {
    public final BookDetailActivity activity;

    public LowMemoryToastTask(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.showToast(activity, activity.getResources().getString(R.string.LowMemory), 20);
    }
}
