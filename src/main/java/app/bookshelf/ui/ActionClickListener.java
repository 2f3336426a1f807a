/*
 * Handles taps for four kinds of shop, card and bookcase controls with one listener class. Each
 * constructor stores its six arguments in the shared Object fields and fixes kind, and onClick
 * casts the fields back according to kind. Kinds 0 and 1 swap an add button for an in-cart button
 * labelled as being added to the shelf, then hand the product id, the holder's position and the
 * type to the holder's callback. Kind 2 cancels, pauses, resumes or starts a book download through
 * the BookDownloadManager singleton when the network check passes, then runs the next task. Kind 3
 * shows the checkout layout, toasts, sends analytics and adds the product to the cart, with a
 * follow-up posted 1500 ms later.
 */
package app.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.caldenor.library.R;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.shopping.ShoppingBean;

import account.BookChannelHelper;
import account.CartButtonUpdater;
import account.ClickAfterAction;

import app.bookcase5.BookDetailController;
import app.cache3.ObjectHolder;
import checks.Checks;
import app.download2.BookDownloadManager;
import app.download2.DownloadFileType;
import app.download2.BookDownloadTask;
import app.player.ActionRunnable;
import app.player.TaskRunnable2;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.CategoryManager;
import app.util.DeviceInfo;
import app.util.ToastUtils;

import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter;

import java.util.Objects;

import app.callback.Callback;
import app.callback.CompleteCallback;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Holds the type string for kinds 0 and 1, the next-task Callback for kind 2 and the Activity
     * for kind 3.
     */
    public final Object callback;
    /**
     * Holds the add button for kinds 0 and 1, the BookcaseAdapter for kind 2 and the
     * BookChannelHelper for kind 3.
     */
    public final Object owner;
    /**
     * Holds the product id for kinds 0 and 1, the DownloadFileType for kind 2 and the finish
     * function for kind 3.
     */
    public final Object payload;
    /**
     * Holds the cell view for kinds 0 and 1, the DownloadAction for kind 2 and the
     * BookDetailController for kind 3.
     */
    public final Object secondary;
    /**
     * Holds the BookCardHolder for kind 0, the MediaCardViewHolder for kind 1, the ElementDetail
     * for kind 2 and the BookDetailBean for kind 3.
     */
    public final Object source;
    /**
     * Holds the in-cart button for kinds 0 and 1, the ConstraintLayout tapped for kind 2 and the
     * checkout RelativeLayout for kind 3.
     */
    public final Object target;
    /**
     * Set only by the constructor that was called, to 0, 1, 2 or 3; it decides how every Object
     * field is cast in onClick, so a kind and its field types always change together.
     */
    public final int kind;
    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The buttons are swapped before the callback runs, so the adding-to-shelf label shows
            // at once; when getOnAction returns null the swap stays and nothing else happens.
            case 0: {
                Button addButton = (Button) owner;
                Button inCartButton = (Button) target;
                View cellView = (View) secondary;
                BookCardHolder bookHolder = (BookCardHolder) source;
                String productId = (String) payload;
                String type = (String) callback;
                Checks.requireNonNullParameter(cellView, "$view");
                Checks.requireNonNullParameter(bookHolder, "this$0");
                Checks.requireNonNullParameter(productId, "$productId");
                Checks.requireNonNullParameter(type, "$type");
                addButton.setVisibility(View.GONE);
                inCartButton.setVisibility(View.VISIBLE);
                inCartButton.setText(cellView.getContext().getString(R.string.BookStoreCellAddingToShelf));
                kotlin.jvm.functions.Function3 completeCallback = bookHolder.getOnAction();
                if (completeCallback != null) {
                    // The position comes from bookHolder.getAdapterPosition() at click time, not at construction.
                    completeCallback.invoke(productId, bookHolder.getAdapterPosition(), type);
                    return;
                }
                return;
            }
            // Works like kind 0, but the callback comes from getOnItemClick of a
            // MediaCardViewHolder and the position is also read from the holder at click time.
            case 1: {
                Button addButton = (Button) owner;
                Button inCartButton = (Button) target;
                View cellView = (View) secondary;
                MediaCardViewHolder mediaCardViewHolder = (MediaCardViewHolder) source;
                String productId = (String) payload;
                String type = (String) callback;
                Checks.requireNonNullParameter(cellView, "$view");
                Checks.requireNonNullParameter(mediaCardViewHolder, "this$0");
                Checks.requireNonNullParameter(productId, "$productId");
                Checks.requireNonNullParameter(type, "$type");
                addButton.setVisibility(View.GONE);
                inCartButton.setVisibility(View.VISIBLE);
                inCartButton.setText(cellView.getContext().getString(R.string.BookStoreCellAddingToShelf));
                kotlin.jvm.functions.Function3 completeCallback = mediaCardViewHolder.getOnItemClick();
                if (completeCallback != null) {
                    completeCallback.invoke(productId, mediaCardViewHolder.getAdapterPosition(), type);
                    return;
                }
                return;
            }
            // When checkNetwork returns false the whole branch is skipped: the layout stays
            // clickable, no download action runs and nextTask is not called.
            case 2: {
                BookcaseAdapter bookcaseAdapter = (BookcaseAdapter) owner;
                ConstraintLayout constraintLayout = (ConstraintLayout) target;
                BookcaseAdapter.DownloadAction downloadAction = (BookcaseAdapter.DownloadAction) secondary;
                ElementDetail elementDetail = (ElementDetail) source;
                DownloadFileType downloadFileType = (DownloadFileType) payload;
                Callback nextTask = (Callback) callback;
                int defaultState = BookcaseAdapter.BookcaseViewHolder.DEFAULT_STATE;
                Checks.requireNonNullParameter(bookcaseAdapter, "this$0");
                Checks.requireNonNullParameter(constraintLayout, "$target");
                Checks.requireNonNullParameter(downloadAction, "$progressCircleType");
                Checks.requireNonNullParameter(elementDetail, "$book");
                Checks.requireNonNullParameter(downloadFileType, "$downloadFileType");
                Checks.requireNonNullParameter(nextTask, "$nextTask");
                Context context = constraintLayout.getContext();
                Checks.requireNonNullMessage(context, "target.context");
                if (bookcaseAdapter.checkNetwork(context)) {
                    // The target takes no taps while the action starts. TaskRunnable2 (clickable again) is
                    // posted for the same layout 1000 ms later.
                    constraintLayout.setClickable(false);
                    new Handler().postDelayed(new TaskRunnable2(constraintLayout), 1000);
                    // Branches on the DownloadAction ordinal: 0 cancels a waiting task, 1 pauses a
                    // running one, 2 resumes or starts one; any other ordinal only runs nextTask.
                    int ordinal = downloadAction.ordinal();
                    // Stops the task and drops it from queuedTasks while leaving its taskMap entry
                    // in place; with a null document id nothing happens, and with no task only the
                    // file log is written.
                    if (ordinal == 0) {
                        BookDownloadManager downloadManager = BookDownloadManager.getInstance();
                        String documentId = elementDetail.getDocumentId();
                        Objects.requireNonNull(downloadManager);
                        if (documentId != null) {
                            BookDownloadTask task = downloadManager.taskMap.get(documentId);
                            if (task != null) {
                                task.stopDownload();
                                // The contains check and the remove run under the list's own
                                // monitor, so no other code locking queuedTasks can act between
                                // the two steps.
                                synchronized (downloadManager.queuedTasks) {
                                    if (downloadManager.queuedTasks.contains(task)) {
                                        downloadManager.queuedTasks.remove(task);
                                    }
                                }
                                BugReportLogger.logVerbose("testDownload", "pauseSingleDownloadTask!!");
                            }
                            BugReportLogger.logToFileAsync(DeviceInfo.appContext, "user", "Defect #77252 cancelWaitingDownloadTask " + documentId);
                        }
                    } else if (ordinal == 1) {
                        BookDownloadManager downloadManager = BookDownloadManager.getInstance();
                        String documentId = elementDetail.getDocumentId();
                        Objects.requireNonNull(downloadManager);
                        if (documentId != null) {
                            BookDownloadTask task = downloadManager.taskMap.get(documentId);
                            if (task != null) {
                                task.stopDownload();
                                synchronized (downloadManager.pendingTasks) {
                                    downloadManager.pendingTasks.add(task);
                                }
                                downloadManager.removeDownloadingById(documentId);
                                BugReportLogger.logVerbose("testDownload", "pauseSingleDownloadTask!!");
                            }
                            BugReportLogger.logToFileAsync(DeviceInfo.appContext, "user", "Defect #77252 pauseSingleDownloadTask " + documentId);
                        }
                    } else if (ordinal == 2) {
                        BookDownloadManager downloadManager = BookDownloadManager.getInstance();
                        String documentId = elementDetail.getDocumentId();
                        if (downloadManager.taskMap.get(documentId) != null) {
                            BookDownloadManager instance = BookDownloadManager.getInstance();
                            String queuedDocumentId = elementDetail.getDocumentId();
                            Objects.requireNonNull(instance);
                            if (queuedDocumentId != null) {
                                BookDownloadTask task = instance.taskMap.get(queuedDocumentId);
                                if (task != null) {
                                    String fileType = task.currentTask.fileType;
                                    ElementDetail taskDetail = task.currentTask.detail;
                                    Context taskContext = task.context;
                                    // With a context, the task leaves pendingTasks, is added again
                                    // with the same file type and the download process is
                                    // triggered. Without one, the stale taskMap entry is removed,
                                    // so the next tap takes the fresh-task path.
                                    if (taskContext != null) {
                                        synchronized (instance.pendingTasks) {
                                            instance.pendingTasks.remove(task);
                                        }
                                        instance.addDownloadBookTask(taskContext, taskDetail, fileType, false);
                                        instance.triggerDownloadProcess();
                                    } else {
                                        if (instance.taskMap.get(queuedDocumentId) != null) {
                                            instance.taskMap.remove(queuedDocumentId);
                                        }
                                    }
                                }
                            }
                        } else if (bookcaseAdapter.context != null) {
                            // Maps the file type ordinal to a format string: 1 gives epub, 0 and 2
                            // give jpeg_300dpi, and any other ordinal adds no task. Nothing is
                            // added when the adapter's context is null.
                            int fileTypeOrdinal = downloadFileType.ordinal();
                            if (fileTypeOrdinal != 0) {
                                if (fileTypeOrdinal == 1) {
                                    BookDownloadManager.getInstance().addDownloadBookTask(bookcaseAdapter.context, elementDetail, "epub", false);
                                } else if (fileTypeOrdinal == 2) {
                                    BookDownloadManager.getInstance().addDownloadBookTask(bookcaseAdapter.context, elementDetail, "jpeg_300dpi", false);
                                }
                            } else {
                                BookDownloadManager.getInstance().addDownloadBookTask(bookcaseAdapter.context, elementDetail, "jpeg_300dpi", false);
                            }
                        }
                    }
                    // Runs after every action branch, including those that found no task or a null
                    // id, but only once the network check has passed.
                    nextTask.invoke();
                    return;
                }
                return;
            }
            // Reached for kind 3, the only other value any constructor sets.
            default: {
                BookChannelHelper bookChannelHelper = (BookChannelHelper) owner;
                RelativeLayout relativeLayout = (RelativeLayout) target;
                BookDetailController bookDetailController = (BookDetailController) secondary;
                BookDetailBean bookDetailBean = (BookDetailBean) source;
                kotlin.jvm.functions.Function0<kotlin.Unit> finishCallback = (kotlin.jvm.functions.Function0<kotlin.Unit>) payload;
                Activity activity = (Activity) callback;
                Checks.requireNonNullParameter(bookChannelHelper, "this$0");
                Checks.requireNonNullParameter(relativeLayout, "$videoCheckout");
                Checks.requireNonNullParameter(bookDetailController, "$buttonManager");
                Checks.requireNonNullParameter(bookDetailBean, "$item");
                Checks.requireNonNullParameter(finishCallback, "$isFinishAddShoppinCart");
                Checks.requireNonNullParameter(activity, "$activity");
                // The checkout layout is shown first; the label found inside it is wrapped in a
                // CartButtonUpdater that is invoked with TRUE at once and handed to the delayed
                // runnable.
                bookChannelHelper.setCheckoutVisibility(relativeLayout, true);
                TextView textView = (TextView) relativeLayout.findViewById(com.caldenor.apt.priviren.R.id.tv_video_checkout);
                CartButtonUpdater cartButtonUpdater = new CartButtonUpdater(relativeLayout, textView);
                ClickAfterAction clickAfterAction = new ClickAfterAction(finishCallback, relativeLayout, activity);
                // The already-in-cart toast appears straight away, before the delayed step runs.
                ToastUtils.showToast(bookDetailController.context, bookDetailController.context.getResources().getString(R.string.AlreadyInCart), 20);
                ShoppingBean shoppingBean = new ShoppingBean(bookDetailBean);
                // Both analytics calls use the same category path, looked up from the bean's
                // category id.
                AnalyticsTracker.getInstance().sendEvent(bookDetailController.context, CategoryManager.getInstance().getCategoryPath(bookDetailBean.getCategoryId()), "加入購物車", bookDetailBean.getTitle());
                AnalyticsTracker.getInstance().sendCheckoutOptions("4", "", CategoryManager.getInstance().getCategoryPath(bookDetailBean.getCategoryId()), "add");
                cartButtonUpdater.invoke(Boolean.TRUE);
                // addProduct runs immediately, while the runnable's argument is built; only
                // ActionRunnable, holding that result, the updater and clickAfterAction, waits
                // 1500 ms on the layout.
                relativeLayout.postDelayed(new ActionRunnable(ObjectHolder.getSecondListHolder().addProduct(shoppingBean), cartButtonUpdater, clickAfterAction), 1500);
                return;
            }
        }
    }

    /**
     * Builds a kind 1 listener for a MediaCardViewHolder, using the same field slots as kind 0.
     */
    public ActionClickListener(Button addButton, Button inCartButton, View view, MediaCardViewHolder mediaCardViewHolder, String productId, String type) {
        this.kind = 1;
        this.owner = addButton;
        this.target = inCartButton;
        this.secondary = view;
        this.source = mediaCardViewHolder;
        this.payload = productId;
        this.callback = type;
    }

    /**
     * Builds a kind 2 listener for one bookcase download action on one book.
     */
    public ActionClickListener(BookcaseAdapter bookcaseAdapter, ConstraintLayout constraintLayout, BookcaseAdapter.DownloadAction downloadAction, ElementDetail elementDetail, DownloadFileType downloadFileType, Callback nextTask) {
        this.kind = 2;
        this.owner = bookcaseAdapter;
        this.target = constraintLayout;
        this.secondary = downloadAction;
        this.source = elementDetail;
        this.payload = downloadFileType;
        this.callback = nextTask;
    }

    /**
     * Builds a kind 0 listener for a BookCardHolder cell.
     */
    public ActionClickListener(Button addButton, Button inCartButton, View view, BookCardHolder bookHolder, String productId, String type) {
        this.kind = 0;
        this.owner = addButton;
        this.target = inCartButton;
        this.secondary = view;
        this.source = bookHolder;
        this.payload = productId;
        this.callback = type;
    }

    /**
     * Builds a kind 3 listener for adding the detail page's item to the cart.
     */
    public ActionClickListener(BookChannelHelper bookChannelHelper, RelativeLayout relativeLayout, BookDetailController bookDetailController, BookDetailBean bookDetailBean, kotlin.jvm.functions.Function0<kotlin.Unit> finishCallback, Activity activity) {
        this.kind = 3;
        this.owner = bookChannelHelper;
        this.target = relativeLayout;
        this.secondary = bookDetailController;
        this.source = bookDetailBean;
        this.payload = finishCallback;
        this.callback = activity;
    }
}
