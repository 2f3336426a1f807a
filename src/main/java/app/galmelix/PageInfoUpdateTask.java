/*
 * Background task that saves the reader's position and then signals completion on the UI thread.
 * It reads the current page and chapter from the presenter's book, converts the page to a logical
 * index and computes the fraction through the chapter. It hands these values to the presenter's
 * helper, and onDone runs whether or not a book is loaded.
 */
package app.galmelix;

import android.content.Context;

import app.preview.GalmeLixPresenter;
import app.util.AppUtils;
import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.book.NAEpubbook;

import app.callback.Callback;

public class PageInfoUpdateTask implements Runnable {
    public PageInfoUpdateTask(EpubReaderPreviewActivity activity, Context context, Callback complete) {
        this.activity = activity;
        this.context = context;
        this.onDone = complete;
    }

    @Override
    public void run() {
        GalmeLixPresenter presenter = this.activity.presenter;
        Context context = this.context;
        NAEpubbook book = presenter.epubBook;
        if (book != null) {
            int currentPageIndex = presenter.toLogicalPageIndex(book.getPreviewWebviewCurrentPageIndex());
            int chapterPageCount = presenter.epubBook.getPreviewWebviewChapterPageCount();

            int currentChapterIndex = presenter.epubBook.getPreviewWebviewCurrentChapterIndex();
            // A non-numeric total-page string falls back to 1. For example, "320" gives 320, but
            // "abc" gives 1.
            int totalPages = AppUtils.isInteger(presenter.epubBook.getBookModel().getTotalPage()) ? Integer.parseInt(presenter.epubBook.getBookModel().getTotalPage()) : 1;

            // Logical page 3 of a 12-page chapter gives 0.25. Because this is double division, a
            // page count of 0 yields Infinity or NaN instead of throwing.
            double progress = currentPageIndex / (double) chapterPageCount;
            presenter.helper.saveReadingProgress(context, totalPages, currentChapterIndex, currentPageIndex, progress, chapterPageCount, presenter.epubBook);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDone.invoke();
            }
        });
    }

    public final EpubReaderPreviewActivity activity;
    public final Context context;
    public final Callback onDone;
}
