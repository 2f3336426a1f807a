/*
 * Refreshes the copy status of library books by sending a comma-joined list of product ids to
 * LibraryApi.getLibraryInfo, copying each returned copy value into local state and then asking a
 * RefreshCallback to redraw. RefreshAllBookCopyTask does this once as an AsyncTask: the request
 * runs in doInBackground, and onPostExecute writes the values into the QueryResultDetail and
 * LibraryReadingProgressDetail objects of its list. LibraryInfoTask does it as a TimerTask: it
 * makes the request on the timer's thread, updates two caller-owned ConcurrentHashMaps and posts a
 * RefreshCopyRunnable to the activity's UI thread. The kind itself reports type code 3.
 */
package app.kinds;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.network.Result;
import com.caldenor.network.beans.LibraryInfoListBean;
import com.caldenor.network.beans.sub.LibraryBookStatusDetail;
import com.caldenor.network.beans.sub.LibraryReadingProgressDetail;
import com.caldenor.network.beans.sub.QueryResultDetail;

import app.api.LibraryApi;
import app.strings.StringHelper;
import app.util.BugReportLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class LibraryItemType extends ItemType {
    public RefreshAllBookCopyTask refreshTask;
    public Timer timer;

    public interface RefreshCallback {
        /** Called on the UI thread after copy statuses changed, to redraw the list. */
        void onCopyStatusesChanged();
    }

    /**
     * One-shot refresh that is given the product ids already joined with commas; any params passed
     * to execute are ignored.
     */
    public class RefreshAllBookCopyTask extends AsyncTask {
        public String accountId = "";
        public RefreshCallback callback;
        /**
         * Mixed list in which only QueryResultDetail and LibraryReadingProgressDetail entries are
         * updated and all others are skipped; a null list makes onPostExecute do nothing.
         */
        public List<? extends Object> details;
        public Context mContext;
        public String productIds = "";

        public RefreshAllBookCopyTask(Context context, String productIds, String accountId, List<? extends Object> list, RefreshCallback refreshCallback) {
            this.productIds = productIds;
            this.accountId = accountId;
            this.callback = refreshCallback;
            this.details = list;
            this.mContext = context;
        }

        /**
         * Runs off the UI thread, so the blocking getLibraryInfo call happens here; its Result
         * becomes the argument of onPostExecute.
         */
        @Override
        public Object doInBackground(Object[] params) {
            BugReportLogger.logToFileAsync(this.mContext, "user", "start RefreshAllBookCopyTask");
            BugReportLogger.logVerbose("test37485", "start RefreshAllBookCopyTask");
            return LibraryApi.getInstance().getLibraryInfo(this.productIds, this.accountId);
        }

        @Override
        public void onPostExecute(Object obj) {
            // Cast back to the Result that doInBackground returned; a null or failed result, or a
            // null details list, ends the refresh without touching any entry or calling the
            // callback.
            Result<LibraryInfoListBean> result = (Result) obj;
            super.onPostExecute(result);
            if (result == null || !result.isSuccess() || this.details == null) {
                return;
            }
            LibraryBookStatusDetail[] item = result.getResultBean().getItem();
            if (item == null) {
                return;
            }
            // Indexes the response by product id so each list entry needs one lookup; if the
            // response repeats an id, the later copy value wins. Example: items (P1, copy "2") and
            // (P2, copy "0") give {P1: "2", P2: "0"}, so a QueryResultDetail with id P1 gets last
            // status "2".
            HashMap hashMap = new HashMap();
            for (LibraryBookStatusDetail libraryBookStatusDetail : item) {
                hashMap.put(libraryBookStatusDetail.getProductId(), libraryBookStatusDetail.getCopy());
            }
            // Entries whose id is absent from the response keep their previous last status.
            for (Object detail : this.details) {
                if (detail instanceof QueryResultDetail) {
                    QueryResultDetail queryResultDetail = (QueryResultDetail) detail;
                    if (hashMap.containsKey(queryResultDetail.getProductId())) {
                        queryResultDetail.setLastStatus((String) hashMap.get(queryResultDetail.getProductId()));
                    }
                }
                if (detail instanceof LibraryReadingProgressDetail) {
                    LibraryReadingProgressDetail libraryReadingProgressDetail = (LibraryReadingProgressDetail) detail;
                    if (hashMap.containsKey(libraryReadingProgressDetail.getProductId())) {
                        libraryReadingProgressDetail.setLastStatus((String) hashMap.get(libraryReadingProgressDetail.getProductId()));
                    }
                }
            }
            // With no callback the entries are still updated, but the list is not redrawn.
            RefreshCallback refreshCallback = this.callback;
            if (refreshCallback != null) {
                BugReportLogger.logToFileAsync(this.mContext, "user", "RefreshAllBookCopyTask success!!");
                BugReportLogger.logVerbose("test37485", "RefreshAllBookCopyTask success!!");
                // The callback redraws the list (the reading screen notifies its adapter).
                refreshCallback.onCopyStatusesChanged();
            }
        }
    }

    /**
     * Appends the elements in order and adds a comma after an element only when it is not the last
     * one and the text built so far is non-empty. Example: [A, B, C] gives "A,B,C", while ["", B]
     * gives "B" because no comma follows the leading empty element; an empty list returns the
     * empty string.
     */
    public static String joinWithComma(ArrayList<String> arrayList) {
        String str = "";
        for (int i = 0; i < arrayList.size(); i++) {
            str = new StringBuilder().append(str).append(arrayList.get(i)).toString();
            if (str.length() > 0 && i != arrayList.size() - 1) {
                str = StringHelper.concat(str, ",");
            }
        }
        return str;
    }

    /**
     * Reads the product id from either supported detail type; null or any other object yields the
     * empty string.
     */
    public final String getProductId2(Object item) {
        String productId = "";
        if (item instanceof QueryResultDetail) {
            QueryResultDetail queryResultDetail = (QueryResultDetail) item;
            productId = queryResultDetail == null ? productId : queryResultDetail.getProductId();
        }
        if (item instanceof LibraryReadingProgressDetail) {
            LibraryReadingProgressDetail libraryReadingProgressDetail = (LibraryReadingProgressDetail) item;
            productId = libraryReadingProgressDetail == null ? productId : libraryReadingProgressDetail.getProductId();
        }
        return productId;
    }

    @Override
    public int getType() {
        return 3;
    }

    /**
     * Refresh meant to be scheduled on a Timer; the two maps belong to the caller and are written
     * from the timer's thread while other threads may read them, which ConcurrentHashMap allows
     * without outside locking.
     */
    public class LibraryInfoTask extends TimerTask {
        public Activity activity;
        public String accountId;
        public RefreshCallback callback;
        /**
         * Keys are the product ids to query; their values are overwritten with the copy values
         * from each successful response.
         */
        public ConcurrentHashMap<String, String> copyStatuses;
        /**
         * Rebuilt as a full snapshot of copyStatuses after each successful response that carries
         * items.
         */
        public ConcurrentHashMap<String, String> lastStatuses;

        public LibraryInfoTask(Activity activity, ConcurrentHashMap<String, String> copyStatuses, ConcurrentHashMap<String, String> lastStatuses, String accountId, RefreshCallback refreshCallback) {
            this.activity = activity;
            this.copyStatuses = copyStatuses;
            this.lastStatuses = lastStatuses;
            this.accountId = accountId;
            this.callback = refreshCallback;
        }

        @Override
        public void run() {
            // An empty map means there are no ids to query, so no request is made and nothing is
            // redrawn.
            if (this.copyStatuses.isEmpty()) {
                return;
            }
            LibraryItemType libraryItemType = LibraryItemType.this;
            Activity activity = this.activity;
            ConcurrentHashMap<String, String> copyStatuses = this.copyStatuses;
            ConcurrentHashMap<String, String> lastStatuses = this.lastStatuses;
            String accountId = this.accountId;
            RefreshCallback refreshCallback = this.callback;
            Objects.requireNonNull(libraryItemType);
            BugReportLogger.logVerbose("test37485", "start getLibraryInfo api " + copyStatuses.size());
            String productIds = "";
            // Joins the keys with commas, placing the separator before every key except the first;
            // the order follows the map's iteration order, so keys P1 and P2 give either "P1,P2"
            // or "P2,P1".
            for (Map.Entry<String, String> entry : copyStatuses.entrySet()) {
                if (productIds.length() > 0) {
                    productIds = StringHelper.concat(productIds, ",");
                }
                productIds = new StringBuilder().append(productIds).append(entry.getKey()).toString();
            }
            // Blocking call made directly on the timer thread, so the Timer's next task waits
            // until this one returns.
            Result<LibraryInfoListBean> libraryInfo = LibraryApi.getInstance().getLibraryInfo(productIds, accountId);
            if (libraryInfo.isSuccess()) {
                LibraryBookStatusDetail[] item = libraryInfo.getResultBean().getItem();
                if (item != null) {
                    for (LibraryBookStatusDetail libraryBookStatusDetail : item) {
                        // Ids in the response that were not already keys are added as well, so the
                        // next run queries them too.
                        copyStatuses.put(libraryBookStatusDetail.getProductId(), libraryBookStatusDetail.getCopy());
                    }
                    // Clearing before copying drops keys that are no longer in copyStatuses.
                    lastStatuses.clear();
                    for (Map.Entry<String, String> entry : copyStatuses.entrySet()) {
                        lastStatuses.put(entry.getKey(), entry.getValue());
                    }
                    // Without an activity the maps are still updated, but no redraw is posted;
                    // runOnUiThread moves the callback onto the UI thread.
                    if (activity != null) {
                        BugReportLogger.logVerbose("test37485", "start getLibraryInfo api success !!");
                        activity.runOnUiThread(new RefreshCopyRunnable(libraryItemType, refreshCallback));
                    }
                }
            }
        }
    }
}
