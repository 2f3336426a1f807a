/*
 * Two-step task that deletes a book's local copy and then opens the book. Action 0 stops the
 * book's single download and deletes its local files. It then posts a new action-1 task to the UI
 * thread unless the activity is finishing. Action 1 has the adapter choose a format and open the
 * book, then invokes nextTask. The two constructors differ only in parameter order, and that order
 * selects the action.
 */
package app.bookcase2;

import com.caldenor.network.beans.sub.ElementDetail;

import app.download2.BookDownloadManager;
import app.text3.PageHelper;

import com.caldenor.tools.BookFileUtil;

import app.callback.Callback;

public final class BookDeleteTask implements Runnable {

    /**
     * 0 for the delete step, 1 for the open step posted after it.
     */
    public final int action;
    public final com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment;
    public final ElementDetail book;
    /**
     * Continuation run after the book is opened. It never runs if the activity was finishing when
     * the delete step ended.
     */
    public final Callback nextTask;

    public BookDeleteTask(com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment, ElementDetail book, Callback nextTask) {
        this.action = 1;
        this.fragment = fragment;
        this.book = book;
        this.nextTask = nextTask;
    }

    public BookDeleteTask(ElementDetail book, com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment, Callback nextTask) {
        this.action = 0;
        this.book = book;
        this.fragment = fragment;
        this.nextTask = nextTask;
    }

    @Override
    public final void run() {
        ElementDetail book = this.book;
        com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment = this.fragment;
        Callback nextTask = this.nextTask;
        switch (this.action) {
            case 0: {
                PageHelper.requireNonNullParameter(book, "$book");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                PageHelper.requireNonNullParameter(nextTask, "$nextTask");
                // The download is stopped before the files are deleted, so the transfer does not
                // keep writing into a deleted copy.
                BookDownloadManager.getInstance().stopSingleDownloadTask(book.getDocumentId());
                BookFileUtil.deleteBookLocalFiles(book);
                // Skips opening the book on a closing screen. In that case the files stay deleted
                // but nextTask is not invoked.
                if (!fragment.activity.isFinishing()) {
                    fragment.activity.runOnUiThread(new BookDeleteTask(fragment, book, nextTask));
                }
                return;
            }
            default: {
                PageHelper.requireNonNullParameter(fragment, "this$0");
                PageHelper.requireNonNullParameter(book, "$book");
                PageHelper.requireNonNullParameter(nextTask, "$nextTask");
                fragment.chooseFormatAndOpen(fragment.context, book);
                // Called only after chooseFormatAndOpen returns, on the UI thread.
                nextTask.invoke();
                return;
            }
        }
    }
}
