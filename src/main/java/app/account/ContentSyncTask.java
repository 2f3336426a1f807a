/*
 * Merges a server content list with locally saved reading progress, stores the list in the
 * bookcase cache, and then finishes the sync run. For each item, run picks the page to keep by
 * comparing the item's server modified time with a saved time in the "progress" preferences, and
 * sends newer local page or EPUB position values through the controller's cache helper. It then
 * replaces the cached book list, saves the folder list, deletes matching shopping rows for the
 * account, and reports progress 99, then 100, then a closing message to the handler. The task
 * shares ContentSyncManager's static instance, appContext and syncing flag with the rest of the
 * sync code.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.FolderListBean;
import com.caldenor.shopping.ShoppingBean;

import app.bookcase.BookcaseCache;
import app.bookshelf.folder.DatabaseHolder;
import app.util.BugReportLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class ContentSyncTask implements Runnable {

    /**
     * Server items, each read as an ElementDetail; the loop rewrites their page numbers in place
     * before this same list is cached and saved.
     */
    private final ArrayList contents;
    private final ContentSyncManager controller;
    private final Context context;
    /**
     * Chooses between refilling the shared BookcaseCache list under its lock and replacing all
     * books through BookcaseCache in one call.
     */
    private final boolean useSharedCache;
    /**
     * Receives progress values and the closing message; the closing message is sent only when it
     * is not null.
     */
    private final Handler handler;
    private final FolderListBean folder;

    @Override
    public final void run() {
        // One try covers the whole run so that checked exceptions, such as the ParseException from
        // the second group of date parses, can leave run (which cannot declare them) through
        // sneakyThrow; any exception skips every later step, so ContentSyncManager.syncing and the
        // handler stay as they were.
        try {
            ArrayList allContentsFromServer = this.contents;
            ContentSyncManager controller = this.controller;
            Context context = this.context;
            boolean useSharedCache = this.useSharedCache;
            Handler progressHandler = this.handler;
            FolderListBean folder = this.folder;

            for (ElementDetail detail : (ArrayList<ElementDetail>) allContentsFromServer) {
                // The first check reads progress through the application context, not the task's
                // context, so it still runs when the task's context is null.
                Context appContext = ContentSyncManager.appContext;
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("progress", Context.MODE_PRIVATE);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                String detailTime = detail.getModified();
                // Keys come from the cover image name: "<name>_MTime" holds the time the page was
                // saved and "<name>" the page; "-1" and "0" are the defaults when nothing was
                // saved.
                String localTime = sharedPreferences.getString(detail.getCoverImageName() + "_MTime", "-1");
                String localString = sharedPreferences.getString(detail.getCoverImageName(), "0");
                String pageNumber = detail.getPageNumber();
                try {
                    // The server page wins when nothing was saved or the saved time is not later
                    // than the server time, since compareTo gives 1 only for a later saved time.
                    // For example, a saved time one minute after the server time keeps the saved
                    // page, while an equal time takes the server page.
                    if (Objects.equals(localTime, "-1") || simpleDateFormat.parse(localTime).compareTo(simpleDateFormat.parse(detailTime)) != 1) {
                        localString = pageNumber;
                    }
                } catch (Exception e1) {
                    // An unparsable time also falls back to the server page, so a bad stored value
                    // does not stop this item.
                    e1.printStackTrace();
                    localString = pageNumber;
                }
                detail.setPageNumber(localString);
                if (context != null) {
                    SharedPreferences sharedPreferences1 = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
                    String savedTime = sharedPreferences1.getString(detail.getCoverImageName() + "_MTime", "-1");
                    String savedPage = sharedPreferences1.getString(detail.getCoverImageName(), "-1");
                    SimpleDateFormat bookFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    String modified = detail.getModified();
                    // Sends the saved page only when both values were saved, the saved time is
                    // later than the server time and the page differs from the one just set on the
                    // item; these parses are not caught here, so a bad time ends the whole run.
                    // Float.parseFloat turns a stored "12" into 12.0.
                    if (!savedPage.equals("-1") && !savedTime.equals("-1") && bookFormat.parse(savedTime).compareTo(bookFormat.parse(modified)) == 1
                            && !Objects.equals(detail.getPageNumber(), savedPage)) {
                        controller.getCacheHelper().updateProgress(context, 69905, detail.getElementId(), Float.parseFloat(savedPage));
                    }

                    // EPUB positions live in a separate preferences file per item, named from the
                    // element id and product id, using the same time key.
                    SharedPreferences sharedPreferences2 = context.getSharedPreferences(
                            "INK_" + detail.getElementId() + '_' + detail.getProductId(), 0);
                    String inkTime = sharedPreferences2.getString(detail.getCoverImageName() + "_MTime", "-1");
                    String epubPosition = sharedPreferences2.getString("Epub_Position", "0");
                    // Same rule for the EPUB position: only a saved position newer than the server
                    // time and different from the item's position is sent, under its own constant.
                    if (!StringsKt.equals(inkTime, "-1", false) && bookFormat.parse(inkTime).compareTo(bookFormat.parse(modified)) == 1
                            && !Objects.equals(detail.getPosition(), epubPosition)) {
                        controller.getCacheHelper().updateProgress(context, 139810, detail.getElementId(), Float.parseFloat(epubPosition));
                    }
                }
            }

            if (context != null) {
                if (useSharedCache) {
                    BookcaseCache bookcaseCache = BookcaseCache.INSTANCE;
                    // Holding the cache's lock makes the clear, refill, file write and element
                    // save one step for any other code that locks the same object.
                    synchronized (bookcaseCache) {
                        if (!BookcaseCache.bookList.isEmpty()) {
                            BookcaseCache.bookList.clear();
                        }

                        BookcaseCache.bookList.addAll(allContentsFromServer);
                        bookcaseCache.writeBookListToFile(context, allContentsFromServer);
                        if (ContentSyncManager.instance == null) {
                            ContentSyncManager.instance = new ContentSyncManager();
                        }

                        ContentSyncManager syncManager = ContentSyncManager.instance;
                        syncManager.saveAllElements(allContentsFromServer, progressHandler);
                    }
                } else {
                    BookcaseCache.INSTANCE.replaceAllBooks(context, allContentsFromServer);
                }

                // Folders are saved only when the caller passed a folder list and a context.
                if (folder != null) {
                    controller.saveFolders(folder);
                }
            }

            controller.sendProgress(progressHandler, 99);
            // getAccountLabel reads LoginManager's context, so LoginManager must have been
            // initialised before this point.
            String accountLabel = LoginManager.getInstance().getAccountLabel();
            BugReportLogger.logWarning("Dana", "===deleteShoppingCartData enter===");
            BugReportLogger.logWarning("Dana", "===deleteShoppingCartData elementData account = " + accountLabel);
            // An empty label becomes "nologin", which is then the account value used in the delete
            // below.
            if (accountLabel.equals("")) {
                accountLabel = "nologin";
            }

            // Walks the shopping items kept under "nologin" and, for each whose document id
            // DatabaseHolder contains, deletes the rows in table 9 matching the account label and
            // the item's product id; the delete count is only logged.
            Iterator<ShoppingBean> shoppingIterator = DatabaseHolder.getShoppingItems("nologin").iterator();

            while(shoppingIterator.hasNext()) {
                ShoppingBean shoppingItem = shoppingIterator.next();
                if (DatabaseHolder.containsDocument(shoppingItem.getDocumentId())) {
                    String whereClauseValues = shoppingItem.getProductId();
                    String[] accountNames = new String[] {accountLabel,  whereClauseValues};
                    BugReportLogger.logWarning("", "===deleteShoppingCartData result = " + DatabaseHolder.database.delete(DatabaseHolder.tables[9], "userAccount=? and getProductId=?", accountNames));
                }
            }

            // The controller is marked stopped and the global syncing flag cleared before progress
            // 100 is reported.
            controller.stopped = true;
            BugReportLogger.logToFileAsync(context, "user", "syncMyContentToDB ok");
            BugReportLogger.logVerbose("testBookcase", "syncMyContentToDB ok");
            ContentSyncManager.syncing = false;
            controller.sendProgress(progressHandler, 100);
            // Sends message code 4 with an empty bundle as the last message of the run; the
            // handler is then detached from the controller.
            if (progressHandler != null) {
                Bundle bundle = new Bundle();
                Message message = new Message();
                message.what = 4;
                message.setData(bundle);
                progressHandler.sendMessage(message);
            }

            controller.setProgressHandler(null);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public ContentSyncTask(ArrayList contents, ContentSyncManager controller, Context context, boolean useSharedCache, Handler handler, FolderListBean folder) {
        super();
        this.contents = contents;
        this.controller = controller;
        this.context = context;
        this.useSharedCache = useSharedCache;
        this.handler = handler;
        this.folder = folder;
    }

    // Rethrows any throwable, including checked ones, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
