/*
 * Loads a book's detail away from the UI thread and then decides what the detail screen shows. The
 * activity's bookListType picks the API: 1, 6 and 7 go to PrisaRiaApi, 2 to RetailApi, and 3 and 8
 * to LibraryApi. A failed response, a missing detail or product id, or any exception posts a toast
 * and finishes the activity on the UI thread. On success the bean is stored in
 * activity.bookDetail, and a UI-thread runnable fills the views and starts the follow-up
 * BookBackgroundTasks that the list type needs, each added to the activity's pending list first.
 */
package com.caldenor.prisaria;

import android.text.TextUtils;
import android.view.View;

import app.account.LoginManager;
import app.api.PrisaRiaApi;
import app.api.LibraryApi;
import app.api.RetailApi;
import com.caldenor.beans.CommonBean;
import com.caldenor.member.LoginType;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import app.bookmark.CommonUtils;
import app.logging.ErrorLogger;
import app.prisaria.listeners.BookDetailLogoutTask;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.CategoryManager;
import app.util.MapAsyncTask;
import app.util.ToastUtils;

import java.util.HashMap;

public class BookDetailFetchTask implements Runnable {
    public final BookDetailActivity activity;

    public BookDetailFetchTask(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Stays null when bookListType matches none of the branches below, which makes run
            // return further down with nothing shown.
            Result<BookDetailBean> detailResponse = null;

            if ((activity.bookListType == 1) || (activity.bookListType == 7) || (activity.bookListType == 6)) {
                detailResponse = PrisaRiaApi.getInstance().getBookDetail(activity.productId);
            } else if (activity.bookListType == 2) {
                detailResponse = RetailApi.getInstance().getBookDetail(activity.productId);
            } else if (activity.bookListType == 3) {
                detailResponse = LibraryApi.getInstance().getBookDetail(activity.productId, "60281b81373mtfc90a363eb0c5p60199");
            } else if (activity.bookListType == 8) {
                // Type 8 reads userId from the current account, so accountInfo must be set before
                // this runs; a null accountInfo throws here and ends in the catch block.
                String uid = LoginManager.getInstance().accountInfo.userId;
                // Taken once before the loop, so the time limit counts from the first token check
                // and not from each retry.
                long time = System.currentTimeMillis();
                String token = CommonBean.getToken();
                // wait up to ten seconds for a token
                while (TextUtils.isEmpty(token)) {
                    // An interrupt during this sleep goes to the outer catch, which logs and
                    // reports it and finishes the activity.
                    Thread.sleep(500);
                    if (CommonUtils.isExpired(10000L, time)) {
                        break;
                    }
                    token = CommonBean.getToken();
                }

                // Runs whether the loop ended because a token arrived or because of the break; the
                // call passes the user id, not the token.
                detailResponse = LibraryApi.getInstance().getBookDetail(activity.productId,
                        uid);
            }

            if ((detailResponse == null) || !detailResponse.isSuccess()) {
                final Result<BookDetailBean> response = detailResponse;
                // A null response only comes from an unmatched list type; it returns with no toast
                // and no finish, unlike the failed-response path below.
                if (detailResponse == null) {
                    return;
                }
                // The views, toasts and finish() below must run on the UI thread, which is why the
                // failed response is kept in the final local response for the inner runnable.
                activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.adManager.stop(activity.activityContext);
                            BugReportLogger.logToFileAsync(activity, "user", "BookDetailActivity This item has already been removed detailResponse.isSuccess() :: " + response.isSuccess() + ", currentStatus " + NetworkClient.statusCode + " bookListType " + activity.bookListType);
                            ToastUtils.showToast(activity.activityContext, activity.getString(R.string.ServerError), 20);

                            // Only a GENERAL account whose failed library (type 3) response asks
                            // for logout goes to BookDetailLogoutTask on the spare executor; that
                            // path returns before finish(), so this runnable leaves the activity
                            // open in that case.
                            if ((LoginManager.getInstance().accountInfo != null) && (LoginManager.getInstance().accountInfo.accountType != null) && (LoginManager.getInstance().accountInfo.accountType == LoginType.GENERAL)) {

                                if (response.isNeedToLogout() && (activity.bookListType == 3)) {

                                    activity.getSpareExecutor().submit(new BookDetailLogoutTask(activity));
                                    return;
                                }
                            }
                            activity.finish();
                        }
                    });
                return;
            }

            // Stored on the activity because the UI runnable below and the background tasks it
            // starts read the detail from there.
            activity.bookDetail = detailResponse.getResultBean();
            if (activity.bookDetail != null) {
                AnalyticsTracker.getInstance().sendEvent(activity, CategoryManager.getInstance().getCategoryPath(activity.bookDetail.getCategoryId()), "\u9ede\u64ca", activity.bookDetail.getTitle());
                BugReportLogger.checkState();
            }

            // Checked after the analytics event, so a bean that has no product id is still tracked
            // before the removed-item toast and finish.
            if ((activity.bookDetail == null) || (activity.bookDetail.getProductId() == null)) {
                BugReportLogger.logToFileAsync(activity, "user", "BookDetailActivity This item has already been removed :: detail == null ? :: " + (activity.bookDetail == null) + " detail.getProductId() == null? :: " + (activity.bookDetail != null));
                activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(activity.activityContext, activity.getString(R.string.txt_item_remove), 20);
                            activity.finish();
                        }
                    });
                return;
            }

            // Success path: ads load and the detail is bound first, then the scroll view is shown
            // and the progress bar hidden, and only then are the follow-up tasks started.
            activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.loadAds(activity.activityContext);
                        activity.updateBookDetail(activity.bookDetail, activity.rootCategoryId);
                        activity.scrollView.setVisibility(View.VISIBLE);
                        activity.loadingProgressBar.setVisibility(View.GONE);

                        // Retail (type 2) books of type "0" or "2" query getLongTimeSubscribe
                        // instead of refreshing the buttons; a type 2 book of type "1" falls to
                        // refreshButtonState, and library (type 3) books ask for getTimes.
                        if ((activity.bookListType == 2) && (("0".equals(activity.bookDetail.getType())) || ("2".equals(activity.bookDetail.getType())))) {
                            HashMap param = new HashMap();
                            param.put("taskName", "getLongTimeSubscribe");
                            // Each task is created as an inner instance bound to the activity and
                            // added to its pending list before runTask starts it.
                            BookDetailActivity.BookBackgroundTask longSubscribeTask = activity.new BookBackgroundTask();
                            activity.getPendingList().add(longSubscribeTask);
                            longSubscribeTask.runTask(param);
                        } else {
                            if (activity.bookListType != 3) {

                                activity.refreshButtonState();
                            } else {
                                HashMap param = new HashMap();
                                param.put("taskName", "getTimes");
                                BookDetailActivity.BookBackgroundTask timesTask = activity.new BookBackgroundTask();
                                activity.getPendingList().add(timesTask);
                                timesTask.runTask(param);
                            }
                        }

                        // Only types 1, 6, 7 and 2 load group data; types 3 and 8 hide the like
                        // layout.
                        if ((activity.bookListType == 1) || (activity.bookListType == 6) || (activity.bookListType == 7) || (activity.bookListType == 2)) {
                            HashMap param = new HashMap();
                            param.put("taskName", "getGroup");
                            BookDetailActivity.BookBackgroundTask groupTask = activity.new BookBackgroundTask();
                            activity.getPendingList().add(groupTask);
                            groupTask.runTask(param);
                        } else {
                            activity.likeLayout.setVisibility(View.GONE);
                        }

                        // Every list type except 3 loads comments, so type 8 still gets the
                        // comment task.
                        if (activity.bookListType != 3) {
                            HashMap param = new HashMap();
                            param.put("taskName", "getComment");
                            BookDetailActivity.BookBackgroundTask commentTask = activity.new BookBackgroundTask();
                            activity.getPendingList().add(commentTask);
                            commentTask.runTask(param);
                        } else {
                            activity.commentLayout.setVisibility(View.GONE);
                            activity.bottomGrayView.setVisibility(View.GONE);
                        }

                        // The click is simulated only after the detail has been bound, so the
                        // read-now handler sees the loaded bookDetail.
                        if (activity.readingNow) {
                            activity.readNowButton.performClick();
                        }

                        // Applied after the comment decision above, so a book of type "4" has its
                        // comment layout hidden at this point whatever its list type.
                        if ((activity.bookDetail != null) && (activity.bookDetail.getType() != null) && (activity.bookDetail.getType().equals("4"))) {
                            activity.commentLayout.setVisibility(View.GONE);
                            activity.bottomGrayView.setVisibility(View.GONE);
                        }
                    }
                });
        } catch (Exception exc) {
            // Any exception is logged and reported, and the activity is finished.
            exc.printStackTrace();
            ErrorLogger.log("catch exception!! 3455");
            ErrorLogger.report(activity.activityContext, exc);
            activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity.activityContext, activity.getString(R.string.ServerError), 20);
                        activity.finish();
                    }
                });
        }
    }
}
