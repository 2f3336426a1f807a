/*
 * Shows the activity's progress dialog and then starts a preview of the given book detail; a null
 * detail does nothing, so no dialog is opened without a preview behind it.
 */
package com.caldenor.prisaria;

import com.caldenor.network.beans.BookDetailBean;

public class BookDetailLoadedTask implements Runnable {
    public final BookDetailActivity owner;
    public final BookDetailBean detailBean;

    public BookDetailLoadedTask(BookDetailActivity owner, BookDetailBean detailBean) {
        this.owner = owner;
        this.detailBean = detailBean;
    }

    @Override
    public void run() {
        if (detailBean != null) {
            owner.getProgressHelper().showDialog();
            owner.preview(detailBean);
        }
    }
}
