/*
 * Runs one bookcase lookup for a single book id and reports the outcome to the callback as the
 * string "SUCCESS" or "FAIL". A task type of 0 uses PrisaRiaApi, and any other value uses
 * RetailApi; both paths take the same steps. First the book's status is read, and only a status of
 * "0" or "3" goes on to fetch the bookcase list. The first entry of that list is added to
 * BookcaseCache before success is reported. For status "0" only, a new-media badge may also be
 * shown through the controller's helper.
 */
package app.bookcase5;

import android.content.Context;

import com.caldenor.network.Result;
import com.caldenor.network.beans.BookcaseListBean;
import com.caldenor.network.beans.sub.ElementDetail;

import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.bookcase.BookcaseCache;
import app.text3.PageHelper;
import app.util.ResultRunnable;

/**
 * The fields are final and set once in the constructor, so running the same task again repeats the
 * same lookup with the same callback.
 */
public final class BookcaseLoadTask implements Runnable {
    public final int taskType;
    public final String bookId;
    public final BookDetailController holder;
    public final ResultRunnable callback;

    public BookcaseLoadTask(String bookId, BookDetailController holder, ResultRunnable callback, int taskType) {
        this.taskType = taskType;
        this.bookId = bookId;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // taskType selects which API supplies the bookcase entry
        switch (taskType) {
            // Any taskType other than 0 comes here, for example 1 or -1; a value of 0 skips this
            // block and runs the PrisaRiaApi code after the switch.
            default: {
                String id = this.bookId;
                BookDetailController holder = this.holder;
                ResultRunnable callback = this.callback;
                PageHelper.requireNonNullParameter(holder, "");
                PageHelper.requireNonNullParameter(callback, "");
                String productElement = RetailApi.getInstance().fetchElement(id);
                // Only statuses "0" and "3" go on to fetch the bookcase; any other status ends at
                // once with "FAIL".
                if (PageHelper.areEqual((Object)productElement, (Object)"0") || PageHelper.areEqual((Object)productElement, (Object)"3")) {
                    Result result = RetailApi.getInstance().getBookcase(id);
                    if (result.isSuccess() && result.getResultBean() != null) {
                        // The entry for the book is taken as the first element of the returned
                        // list.
                        ElementDetail element = (ElementDetail) ((BookcaseListBean) result.getResultBean()).getData().get(0);
                        // Caching happens for both "0" and "3" before the badge check, so a book
                        // with status "3" is cached but never gets a badge.
                        BookcaseCache.INSTANCE.addBook(holder.context, element);
                        // The badge needs all four of these: status "0", a type that is neither
                        // null nor "", and a helper on the controller. If any one fails, success
                        // is still reported.
                        if (!(!PageHelper.areEqual((Object)productElement, (Object)"0") || element.getType() == null || PageHelper.areEqual((Object)element.getType(), (Object)"") || holder.helper == null)) {
                            BookDetailHelper helper = holder.helper;
                            Context context = holder.context;
                            String type = element.getType();
                            PageHelper.requireNonNullMessage(type, "newBookcaseData.type");
                            helper.showNewMediaBadge(context, type);
                        }
                        callback.accept("SUCCESS");
                    } else {
                        callback.accept("FAIL");
                    }
                    // This return keeps the default branch from running on into the PrisaRiaApi
                    // code below the switch.
                    return;
                } else {
                    callback.accept("FAIL");
                    return;
                }
            }
            // The empty case 0 leaves the switch, so a task type of 0 runs the code that follows.
            case 0:
        }
        String id = this.bookId;
        BookDetailController holder = this.holder;
        ResultRunnable callback = this.callback;
        PageHelper.requireNonNullParameter(holder, "");
        PageHelper.requireNonNullParameter(callback, "");
        String productElement = PrisaRiaApi.getInstance().getProductElement(id);
        // This is the same "0"/"3" gate as the retail path, written as an early return.
        if (!PageHelper.areEqual((Object)productElement, (Object)"0") && !PageHelper.areEqual((Object)productElement, (Object)"3")) {
            callback.accept("FAIL");
            return;
        }
        Result result = PrisaRiaApi.getInstance().getBookcaseList(id);
        if (!result.isSuccess() || result.getResultBean() == null) {
            callback.accept("FAIL");
            return;
        }
        ElementDetail element = (ElementDetail) ((BookcaseListBean) result.getResultBean()).getData().get(0);
        BookcaseCache.INSTANCE.addBook(holder.context, element);
        // The badge rule matches the retail path: status "0", a non-empty type and a helper that
        // is present.
        if (PageHelper.areEqual((Object)productElement, (Object)"0") && element.getType() != null && !PageHelper.areEqual((Object)element.getType(), (Object)"") && holder.helper != null) {
            BookDetailHelper helper = holder.helper;
            Context context = holder.context;
            String type = element.getType();
            PageHelper.requireNonNullMessage(type, "newBookcaseData.type");
            helper.showNewMediaBadge(context, type);
        }
        // Success is reported only after the entry is cached and any badge is shown, so the
        // callback runs once the cache already holds the entry.
        callback.accept("SUCCESS");
    }
}
