/*
 * Runnable that does one of three jobs, chosen by the constructor and stored in action. Action 0
 * returns a loaned book and reloads the shelf. Action 1 forwards its values to
 * BookcaseEditBar.applyCounts. Action 2 reports a chapter's page count to the epub preview. The
 * fields target, holder, position and chapter are shared slots whose types and meaning change with
 * action, so run casts them back per branch. Action 0 hands its list changes to the UI thread with
 * runOnUiThread, so run can execute off that thread.
 */
package app.bookcase2;

import android.app.Activity;
import android.content.Context;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.api.LibraryApi;
import app.bookcase.BookcaseCache;
import app.epub.PreviewListener;
import app.player.TaskRunnable;
import app.text3.PageHelper;
import app.util.AppUtils;
import app.util.BugReportLogger;

import com.caldenor.prisaria.view.BookcaseEditBar;
import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;
import com.caldenor.network.beans.sub.ElementDetail;

import kotlin.Pair;
import collections.ResultHolder;

import java.util.ArrayList;

public final class BookActionTask implements Runnable {

    /**
     * Owner object of the job: the bookcase adapter for action 0, the Pair passed to applyCounts
     * for action 1, and the webview for action 2.
     */
    public final Object holder;
    public final Object target;
    /**
     * Shelf type for action 0, which is passed to filterBooks. Chapter index for action 2. For
     * action 1 it is forwarded to applyCounts unchanged.
     */
    public final int chapter;
    /**
     * Chapter page count for action 2, which the preview cap may shrink. For action 1 it is
     * forwarded to applyCounts.
     */
    public final int position;
    /**
     * Fixed by the constructor to 0, 1 or 2. Any value other than 0 or 1 falls into the page-count
     * branch of run.
     */
    public final int action;

    /**
     * Return-loan job: book and adapter fill target and holder, and chapter carries the shelf type
     * used to refilter the list.
     */
    public BookActionTask(ElementDetail book, com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment, int position, int chapter) {
        this.action = 0;
        this.target = book;
        this.holder = fragment;
        this.position = position;
        this.chapter = chapter;
    }
    /**
     * Page-count job: pageText is the current page as text and may be null or non-numeric.
     * position receives the chapter's page count.
     */
    public BookActionTask(String pageText, int position, NAEpubWebview webview, int chapter) {
        this.action = 2;
        this.target = pageText;
        this.position = position;
        this.holder = webview;
        this.chapter = chapter;
    }
    /**
     * Edit-bar job: the values are only stored here and passed to BookcaseEditBar.applyCounts in
     * the same order.
     */
    public BookActionTask(BookcaseEditBar editBar, int position, int chapter, Pair pair) {
        this.action = 1;
        this.target = editBar;
        this.position = position;
        this.chapter = chapter;
        this.holder = pair;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                ElementDetail book = (ElementDetail) this.target;
                com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment = (com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter) this.holder;
                int position = this.position;
                int shelfType = this.chapter;
                PageHelper.requireNonNullParameter(book, "$book");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                // Blocking API call that returns the book's loan for the logged-in app id. Its
                // string result picks the branch below.
                String result = LibraryApi.getInstance().cancelLoan(book.getLoan().getId(), LoginManager.getInstance().userData.appId);
                // "0" means the loan was returned. The cached entry and the book's list row are
                // then removed. Any other result is only logged.
                if (PageHelper.areEqual(result, "0")) {
                    BookcaseCache cache = BookcaseCache.instance;
                    Context context = fragment.context;
                    String elementId = book.getElementId();
                    PageHelper.requireNonNullMessage(elementId, "book.elementId");
                    cache.removeByElementId(context, elementId);
                    // Removes this book, wherever it now is in fragment.books.
                    Activity uiActivity = fragment.activity;
                    if (uiActivity != null) {
                        uiActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.books.remove(book);
                            }
                        });
                    }
                    // ContentSyncManager.instance is created on first use, then the local db is
                    // reloaded after the cache entry is removed.
                    if (ContentSyncManager.instance == null) {
                        ContentSyncManager.instance = new ContentSyncManager();
                    }
                    ContentSyncManager syncManager = ContentSyncManager.instance;
                    PageHelper.requireNonNull(syncManager);
                    syncManager.loadElementsFromDb();
                } else {
                    BugReportLogger.logToFileAsync(fragment.context, "user", PageHelper.concat2("returnLoanBook result ", result));
                }
                // This runs whether or not the return succeeded. The full db list is filtered by
                // the shelf type from this.chapter and handed to TaskRunnable together with the
                // adapter.
                ResultHolder<ArrayList<ElementDetail>> booksHolder = new ResultHolder<>();
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager syncManager = ContentSyncManager.instance;
                PageHelper.requireNonNull(syncManager);
                ArrayList<ElementDetail> books = syncManager.loadElementsFromDb();
                booksHolder.value = books;
                booksHolder.value = fragment.filterBooks(books, shelfType);
                Activity activity = fragment.activity;
                // With no activity the filtered list is built but never delivered.
                if (activity != null) {
                    activity.runOnUiThread(new TaskRunnable(booksHolder, fragment));
                }
                return;
            }
            case 1:
                BookcaseEditBar.applyCounts((BookcaseEditBar) this.target, this.position, this.chapter, (Pair) this.holder);
                return;
            default: {
                String pageText = (String) this.target;
                int pageCount = this.position;
                NAEpubWebview webview = (NAEpubWebview) this.holder;
                int chapterIndex = this.chapter;
                PageHelper.requireNonNullParameter(webview, "this$0");
                // A numeric page text becomes the current page. Otherwise the else branch reports
                // page 0.
                if (pageText != null && AppUtils.isInteger(pageText)) {
                    int currentPage = Integer.parseInt(pageText);
                    // Only a preview book in its last allowed chapter is capped. Other chapters
                    // report the count as passed in.
                    if (webview.getEpubbook().isPreview() && chapterIndex == webview.getEpubbook().getGalmeLixMaxChapter()) {
                        // The cap is the percentage times the count, truncated by the int cast.
                        // For example, 0.3 × 50 pages gives 15, and a current page of 20 is then
                        // clamped to 15.
                        pageCount = (int) (webview.getEpubbook().getGalmeLixMaxPercentageInMaxChapter() * pageCount);
                        if (currentPage > pageCount) {
                            currentPage = pageCount;
                        }
                    }
                    PreviewListener previewListener = webview.evaluatePagesListener;
                    if (previewListener != null) {
                        ((EpubReaderPreviewActivity) previewListener).onPageCountReady(pageCount, Integer.valueOf(currentPage));
                    }
                } else {
                    // Without a usable page number, the preview cap is taken from
                    // webview.currentChapterPageCountCalculated rather than the passed count.
                    if (webview.getEpubbook().isPreview() && chapterIndex == webview.getEpubbook().getGalmeLixMaxChapter()) {
                        pageCount = (int) (webview.getEpubbook().getGalmeLixMaxPercentageInMaxChapter()
                                * webview.currentChapterPageCountCalculated);
                    }
                    PreviewListener previewListener = webview.evaluatePagesListener;
                    if (previewListener != null) {
                        ((EpubReaderPreviewActivity) previewListener).onPageCountReady(pageCount, Integer.valueOf(0));
                    }
                }
                return;
            }
        }
    }
}
