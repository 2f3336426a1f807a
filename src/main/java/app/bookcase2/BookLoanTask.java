/*
 * Background task for a bookcase loan entry with two jobs, chosen by constructor parameter order.
 * Action 0 sends a request to the loan endpoint for the book's loan id, then stores the returned
 * loan on the book and in BookcaseCache. Whatever the outcome, it reloads the book list from the
 * local db, filters it by the adapter's shelf type and posts it to the UI. Any other action
 * fetches the product's book info with its loan result and hands it to LibraryInfoTask on the UI
 * thread.
 */
package app.bookcase2;

import android.app.Activity;
import android.content.Context;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.api.ApiBase;
import app.api.LibraryApi;
import app.bookcase.BookcaseCache;
import app.prisaria.category.LibraryInfoTask;
import app.task2.ActionRunnable;
import app.text3.PageHelper;
import app.util.BugReportLogger;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.LoanResultBean;
import com.caldenor.network.beans.sub.ElementDetail;

import collections.ResultHolder;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class BookLoanTask implements Runnable {

    public final int action;
    public final ElementDetail book;
    public final Context context;
    public final com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment;
    /**
     * Handed to LibraryInfoTask in action 1. Action 0 updates the captured book object instead of
     * indexing the list with it.
     */
    public final int position;

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                ElementDetail book = this.book;
                com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment = this.fragment;
                int position = this.position;
                Context context = this.context;
                PageHelper.requireNonNullParameter(book, "$book");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                PageHelper.requireNonNullParameter(context, "$context");
                ApiBase api = LibraryApi.getInstance();
                String loanId = book.getLoan().getId();
                String appId = LoginManager.getInstance().userData.appId;
                Objects.requireNonNull(api);
                Result result = new Result<>();
                // The loan id replaces {loanId} in the path. For example, id 42 gives .../loan/42,
                // followed by validTime, token and appId as query parameters.
                String url = "https://" + ApiBase.host + "/api/mobile/library/3.0/loan/{loanId}".replace("{loanId}", loanId);
                String urlWithTime = url + "?validTime=" + String.valueOf(CommonBean.getValidTime());
                String urlWithToken = urlWithTime + "&token=" + CommonBean.getToken();
                String fullUrl = urlWithToken + "&appId=" + appId;
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("token", CommonBean.getToken()));
                params.add(new BasicNameValuePair("validTime", String.valueOf(CommonBean.getValidTime())));
                // A null or empty appId is left out of the form parameters only. The URL above
                // always carries the appId pair.
                if (appId != null && appId.length() > 0) {
                    params.add(new BasicNameValuePair("appId", appId));
                }
                String response = NetworkClient.requestWithParams(fullUrl, params, "",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                // Success here means only that the parser returned a bean; its contents are not
                // checked.
                LoanResultBean bean = api.responseParser.parser(response, LoanResultBean.class);
                if (bean != null) {
                    result.setSuccess(true);
                    result.setResultBean(bean);
                } else {
                    result.setSuccess(false);
                    result.setResultBean(null);
                }
                if (result.isSuccess()) {
                    // Updates the book captured at construction, whatever the list now holds at
                    // that position.
                    book.setLoan(((LoanResultBean) result.getResultBean()).getLoan());
                    BookcaseCache cache = BookcaseCache.instance;
                    Object updatedBook = book;
                    PageHelper.requireNonNullMessage(updatedBook, "mAllBookList[position]");
                    // The third argument is true for this update; the book passed is the same
                    // object just given the new loan.
                    cache.updateBook(context, (ElementDetail) updatedBook, true);
                } else {
                    // On failure, the HTTP status from NetworkClient.statusCode and the loan id go
                    // to the bug-report log. The book and the cache are left unchanged.
                    BugReportLogger.logToFileAsync(context, "user",
                            "startRenewLoanTask status " + NetworkClient.statusCode + " loan id "
                            + book.getLoan().getId());
                }
                // The shelf is rebuilt after both success and failure, using the adapter's current
                // shelfType.
                ResultHolder<ArrayList<ElementDetail>> detail = new ResultHolder<>();
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager syncManager = ContentSyncManager.instance;
                PageHelper.requireNonNull(syncManager);
                ArrayList<ElementDetail> books = syncManager.loadElementsFromDb();
                detail.value = books;
                detail.value = fragment.filterBooks(books, fragment.shelfType);
                Activity activity = fragment.activity;
                if (activity != null) {
                    activity.runOnUiThread(new app.player.TaskRunnable(detail, fragment));
                }
                return;
            }
            default: {
                ElementDetail book = this.book;
                Context context = this.context;
                com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment = this.fragment;
                int position = this.position;
                PageHelper.requireNonNullParameter(book, "$book");
                PageHelper.requireNonNullParameter(context, "$context");
                PageHelper.requireNonNullParameter(fragment, "this$0");
                // Starts as an empty Result, so LibraryInfoTask still gets a non-null result when
                // the call throws.
                Result<BookDetailBean> result = new Result<>();
                try {
                    result = LibraryApi.getInstance().getBookInfoWithLoanResult(book.getProductId(), LoginManager.getInstance().userData.appId);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    BugReportLogger.logToFileAsync(context, "user", PageHelper.concat2("startLibraryInfoTask exception ", exception.getMessage()));
                }
                Activity activity = fragment.activity;
                if (activity != null) {
                    // Skipped when the adapter has no activity, so an error or result is then
                    // never shown.
                    activity.runOnUiThread(new LibraryInfoTask(fragment, result, context, position, book));
                }
                return;
            }
        }
    }

    /**
     * Book-info job (action 1).
     */
    public BookLoanTask(ElementDetail book, Context context, com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment, int position) {
        this.action = 1;
        this.book = book;
        this.context = context;
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * Loan job (action 0).
     */
    public BookLoanTask(ElementDetail book, com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment, int position, Context context) {
        this.action = 0;
        this.book = book;
        this.fragment = fragment;
        this.position = position;
        this.context = context;
    }

}
