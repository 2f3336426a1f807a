/*
 * Downloads one kind of point history for the logged-in user, parses it and hands a list of
 * RedeemNowShowItem rows to the UI thread. Both branches share the same steps: build the endpoint
 * from ApiBase.baseURl and the user id, attach token values, issue a GET through NetworkClient,
 * parse with the AdxApi parser and wrap the outcome in a Result. A failure posts an error runnable
 * and stops; otherwise each history entry becomes a row, and the list travels in a ResultHolder to
 * HistoryViewUpdateTask, whose constructor chosen here sets its view mode.
 */
package app.prisaria.listeners;

import android.content.ContentValues;

import app.account.LoginManager;
import app.api.AdxApi;
import app.api.ApiBase;
import app.player.TaskRunnable2;
import app.text3.PageHelper;
import app.util.AppUtilsKt;
import app.util.BugReportLogger;
import collections.ResultHolder;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.OwnPTStoreActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.GainedHistoryBean;
import com.caldenor.network.beans.HistoryBean;
import com.caldenor.network.beans.RHistoryBean;
import com.caldenor.network.beans.RedeemHistoryBean;
import strings.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Fetches point gain or redemption history and posts
 * the parsed list back to the UI via {@link HistoryViewUpdateTask}.
 * <p>
 * Mode 0 = gain history ({@code gainedHistory} endpoint),
 * any other mode = redemption history ({@code redeemHistory} endpoint).
 */
public final class HistoryLoadTask implements Runnable {
    private final OwnPTStoreActivity activity;
    private final OwnPTStoreActivity.RecyclerAdapter adapter;
    /**
     * Fixed at construction, so one task instance always loads the same history kind; the branch
     * it picks also decides which HistoryViewUpdateTask constructor, and so which view mode,
     * receives the rows.
     */
    private final int mode;

    public HistoryLoadTask(final OwnPTStoreActivity activity,
                           final OwnPTStoreActivity.RecyclerAdapter adapter,
                           final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        final OwnPTStoreActivity mActivity = this.activity;
        final OwnPTStoreActivity.RecyclerAdapter mAdapter = this.adapter;
        final int defaultMode = OwnPTStoreActivity.DEFAULT_PT_TYPE;

        if (this.mode != 0) {
            PageHelper.requireNonNullParameter(mActivity, "this$0");
            PageHelper.requireNonNullParameter(mAdapter, "$mMyAdapter");
            // The user id is read from the login singleton's accountInfo, so an account must be
            // loaded; a null accountInfo throws NullPointerException here before any request is
            // made.
            final String userId = LoginManager.getInstance().accountInfo.userId;
            final ApiBase apia = AdxApi.INSTANCE;
            PageHelper.requireNonNullMessage(userId, "userId");
            final String redeemBaseUrl = ApiBase.baseURl;
            final String redeemOwnPTStoreUrl = "https://" + redeemBaseUrl + "/api/mobile/ptsupports/redeemHistory/{userId}";
            PageHelper.requireNonNullParameter(redeemOwnPTStoreUrl, "url");
            final Result redeemResultBean = new Result<RedeemHistoryBean>();
            // The {userId} placeholder in the path is filled with the account's user id, so id 42
            // gives a path ending in redeemHistory/42.
            final String redeemRequestURL = StringUtils.replace(redeemOwnPTStoreUrl, "{userId}", userId, false, 4);
            // Token values built from CommonBean's valid time and token are attached to the
            // request URL by ApiBase.buildUrl.
            final ContentValues redeemRequestValues = ApiBase.buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
            // The response comes back as a String from a synchronous call, so run must execute off
            // the UI thread.
            final String apiResponse = NetworkClient.doGet(ApiBase.buildUrl(redeemRequestURL, redeemRequestValues), false);
            final RedeemHistoryBean mStoreRedeemHistoryBean = apia.parser.parser(apiResponse, RedeemHistoryBean.class);
            // A null parse result is the only failure this step can report; the Result wrapper
            // records it so the checks below can branch on isSuccess.
            if (mStoreRedeemHistoryBean != null) {
                redeemResultBean.setSuccess(true);
                redeemResultBean.setResultBean(mStoreRedeemHistoryBean);
            } else {
                redeemResultBean.setSuccess(false);
                redeemResultBean.setResultBean(null);
            }
            // The error runnable is posted only while the activity's executor is still running,
            // and the task stops either way.
            if (!redeemResultBean.isSuccess()) {
                ExecutorService executorService = mActivity.getExecutor();
                PageHelper.requireNonNull(executorService);
                final boolean executorServiceIsShutdown = executorService.isShutdown();

                if (!executorServiceIsShutdown) {
                    mActivity.runOnUiThread(new OwnPTStoreErrorRunnable(mActivity, 0));
                }
                return;
            }
            // A parsed response with a non-zero rtnCode gets the same error runnable, with code 0,
            // as a parse failure.
            if (((RedeemHistoryBean) redeemResultBean.getResultBean()).getRtnCode() != 0) {
                ExecutorService executorService = mActivity.getExecutor();
                PageHelper.requireNonNull(executorService);
                final boolean executorServiceIsShutdown = executorService.isShutdown();

                if (!executorServiceIsShutdown) {
                    mActivity.runOnUiThread(new OwnPTStoreErrorRunnable(mActivity, 0));
                    return;
                }
            }

            // The holder always gets a fresh list, so a missing or empty history still posts an
            // empty list and lets the view show its empty message.
            ResultHolder viewList = new ResultHolder<ArrayList>();
            viewList.value = new ArrayList<OwnPTStoreActivity.RedeemNowShowItem>();
            // A null history list is treated like an empty one rather than as an error.
            if (((RedeemHistoryBean) redeemResultBean.getResultBean()).getHistory() != null) {
                List<RHistoryBean> redeemHistoryList = ((RedeemHistoryBean) redeemResultBean.getResultBean()).getHistory();
                int index = 0;
                // Entries are converted in list order, so the rows keep the server's ordering.
                while (index < redeemHistoryList.size()) {
                    final RHistoryBean mHistoryBean = redeemHistoryList.get(index);
                    // The date string must parse as a long; a non-numeric value throws
                    // NumberFormatException out of run and no update is posted. The pattern gives
                    // year, month and day joined by slashes.
                    final String itemTimeStr = AppUtilsKt.formatTime(Long.parseLong(mHistoryBean.getDate()),"yyyy/MM/dd");
                    // Redemption rows carry the entry's image URL, or an empty string when the
                    // entry has none.
                    final String itemImageUrl = mHistoryBean.getImg() != null ? mHistoryBean.getImg() : "";
                    // The description goes through the activity's term lookup before display,
                    // unlike the gain branch, which uses it as received.
                    final String mStr = mActivity.getTermString(mHistoryBean.getDesc());
                    PageHelper.requireNonNullMessage(mStr, "getTermString(historyBean.desc)");
                    PageHelper.requireNonNullMessage(itemTimeStr, "time");
                    final long pt = mHistoryBean.getPt();
                    // Every row gets the activity's current point type, not a value taken from the
                    // entry.
                    final int itemType = mActivity.getPtType();
                    final OwnPTStoreActivity.RedeemNowShowItem item = new OwnPTStoreActivity.RedeemNowShowItem(mStr, itemTimeStr, pt, itemImageUrl, itemType);

                    ((ArrayList) viewList.value).add(item);
                    ++index;
                }

            }
            // Activity-first argument order selects HistoryViewUpdateTask's mode 0, which hides
            // the loading bar, calls updateItems with 1 and sets the no-redeem-history message.
            mActivity.runOnUiThread(new HistoryViewUpdateTask(mActivity, mAdapter, viewList));
        } else {
            PageHelper.requireNonNullParameter(mActivity, "this$0");
            PageHelper.requireNonNullParameter(mAdapter, "$mMyAdapter");
            final String userId = LoginManager.getInstance().accountInfo.userId;
            final ApiBase apia = AdxApi.INSTANCE;
            PageHelper.requireNonNullMessage(userId, "userId");
            final String gainBaseUrl = ApiBase.baseURl;
            // Same URL scheme as the redemption branch, with the gainedHistory path and the same
            // {userId} placeholder.
            final String redeemOwnPTStoreUrl = "https://" + gainBaseUrl + "/api/mobile/ptsupports/gainedHistory/{userId}";
            PageHelper.requireNonNullParameter(redeemOwnPTStoreUrl, "url");
            final Result gainResultBean = new Result<GainedHistoryBean>();
            final String gainRequestURL = StringUtils.replace(redeemOwnPTStoreUrl, "{userId}", userId, false, 4);
            final ContentValues gainRequestValues = ApiBase.buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
            final String apiResponse = NetworkClient.doGet(ApiBase.buildUrl(gainRequestURL, gainRequestValues), false);
            final GainedHistoryBean mStoreGainHistoryBean = apia.parser.parser(apiResponse, GainedHistoryBean.class);
            if (mStoreGainHistoryBean != null) {
                gainResultBean.setSuccess(true);
                gainResultBean.setResultBean(mStoreGainHistoryBean);
            } else {
                gainResultBean.setSuccess(false);
                gainResultBean.setResultBean(null);
            }
            if (!gainResultBean.isSuccess()) {
                ExecutorService executorService = mActivity.getExecutor();
                PageHelper.requireNonNull(executorService);
                final boolean executorServiceIsShutdown = executorService.isShutdown();

                if (!executorServiceIsShutdown) {
                    // The gain branch shows the server error for a parse failure, as TaskRunnable2
                    // does for a non-zero rtnCode.
                    mActivity.runOnUiThread(new OwnPTStoreErrorRunnable(mActivity, 0));
                }
                return;
            }
            if (((GainedHistoryBean) gainResultBean.getResultBean()).getRtnCode() != 0) {
                ExecutorService executorService = mActivity.getExecutor();
                PageHelper.requireNonNull(executorService);
                final boolean executorServiceIsShutdown = executorService.isShutdown();

                if (!executorServiceIsShutdown) {
                    // The rtnCode and rtnMsg are written through BugReportLogger before
                    // TaskRunnable2 is posted, so a server error leaves a log record that the
                    // parse-failure case does not.
                    BugReportLogger.logToFileAsync(mActivity.appContext, "user", "getRedeemHistory rtnCode " + ((GainedHistoryBean) gainResultBean.getResultBean()).getRtnCode() + " rtnMsg " + ((GainedHistoryBean) gainResultBean.getResultBean()).getRtnMsg());

                    mActivity.runOnUiThread(new TaskRunnable2(mActivity));
                    return;
                }
            }

            ResultHolder viewList = new ResultHolder<ArrayList>();
            viewList.value = new ArrayList<OwnPTStoreActivity.RedeemNowShowItem>();
            if (((GainedHistoryBean) gainResultBean.getResultBean()).getHistory() != null) {
                List<HistoryBean> gainHistoryList = ((GainedHistoryBean) gainResultBean.getResultBean()).getHistory();
                int index = 0;
                while (index < gainHistoryList.size()) {
                    final HistoryBean mHistoryBean = gainHistoryList.get(index);
                    final String itemTimeStr = AppUtilsKt.formatTime(Long.parseLong(mHistoryBean.getDate()),"yyyy/MM/dd");
                    // Gain rows use the description as received and always an empty image URL.
                    final String mStr = mHistoryBean.getDesc();
                    PageHelper.requireNonNullMessage(itemTimeStr, "time");
                    final long pt = mHistoryBean.getPt();
                    final int itemType = mActivity.getPtType();
                    final OwnPTStoreActivity.RedeemNowShowItem item = new OwnPTStoreActivity.RedeemNowShowItem(mStr, itemTimeStr, pt, "", itemType);

                    ((ArrayList) viewList.value).add(item);
                    ++index;
                }
            }
            // Adapter-first argument order selects HistoryViewUpdateTask's mode 1, which calls
            // updateItems with 0, sets the no-gain-history message and leaves the loading bar as
            // it is.
            mActivity.runOnUiThread(new HistoryViewUpdateTask(adapter, viewList, mActivity));
        }
    }
}
