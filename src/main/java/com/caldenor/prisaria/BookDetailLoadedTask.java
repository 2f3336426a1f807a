package com.caldenor.prisaria;

import com.caldenor.network.beans.BookDetailBean;

/**
 * Runs once the detail has loaded. A null bean does nothing; otherwise it shows the loading dialog
 * and opens the book in its format.
 */
public class BookDetailLoadedTask implements Runnable {
    public final BookDetailActivity.ReadBookTask.DetailCallback owner;
    public final BookDetailBean detailBean;

    public BookDetailLoadedTask(BookDetailActivity.ReadBookTask.DetailCallback owner, BookDetailBean detailBean) {
        this.owner = owner;
        this.detailBean = detailBean;
    }

    @Override
    public void run() {
        if (detailBean != null) {
            owner.outerTask.activity.loadingDialog.showLoading();
            owner.outerTask.activity.readBookWithFormat(detailBean);
        }
    }
}
