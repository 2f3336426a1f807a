/*
 * Builds a list of digest ids and titles for a product, writes it to a file cache named after the
 * current digest id, and can then report completion through the owner's callback. When remote is
 * false it fetches the product's trends, sorts them and moves the current digest to the front.
 * When remote is true the list holds only the supplied trends item. All of this runs only when the
 * network check passes.
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.DigestApi;
import app.text3.PageHelper;
import app.util.NetworkChecker;

import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.beans.DigestListBean;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestTrendsBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 取得digest清單，並cache
 */
public final class DigestCacheTask implements Runnable {
    public final LbsManager owner;
    public final boolean remote;
    public final String productId;
    public final String digestId;

    /**
     * Must be a DigestTrendsBean.DataBean when remote is true, because run casts it. It is
     * required to be non-null even when remote is false, where it is not read.
     */
    public final Object trendsItem;
    /**
     * When false, the cache is still written but the owner's callback is not called.
     */
    public final boolean notify;

    public DigestCacheTask(LbsManager owner, boolean remote, String productId, String digestId, Object trendsItem, boolean notify) {
        this.owner = owner;
        this.remote = remote;
        this.productId = productId;
        this.digestId = digestId;

        this.trendsItem = trendsItem;
        this.notify = notify;
    }

    /**
     * Copies the fields into locals and null-checks owner, productId, digestId and trendsItem
     * first, so a missing value fails before any request or cache write.
     */
    @Override public final void run() {
        LbsManager owner = this.owner;
        boolean remote = this.remote;
        String productId = this.productId;
        String digestId = this.digestId;
        Object trendsItem = this.trendsItem;
        boolean notify = this.notify;
        PageHelper.requireNonNullParameter(owner, "this$0");
        PageHelper.requireNonNullParameter(productId, "$productId");
        PageHelper.requireNonNullParameter(digestId, "$digestId");
        PageHelper.requireNonNullParameter(trendsItem, "$trendsItem");
        // With no network, nothing is fetched, cached or reported, and the callback is not called.
        if (NetworkChecker.getInstance().isAvailable(owner.getContext())) {
            SharedPreferences mapPref = owner.getContext().getSharedPreferences("map", Context.MODE_PRIVATE);
            // Defaults to 1, so the stored count is 1 when the response has no bean or reports a
            // count of zero.
            int productCount = 1;
            List<DigestTrendsBean.DataBean> trendBeanList = new ArrayList<>();
            if (!remote) {
                // Requests trends from offset 0 with a size of 1024 in a single call.
                Result result = DigestApi.getInstance().getProductTrends(productId, 0, 1024);
                if (result.getResultBean() != null && ((DigestTrendsBean) result.getResultBean()).getCount() > 0) {
                    productCount = ((DigestTrendsBean) result.getResultBean()).getCount();
                }

                // Stored under the literal key "productId" in the "map" preferences, replacing the
                // value written by any earlier run.
                mapPref.edit().putInt("productId", productCount).apply();
                if (result.getResultBean() != null) {
                    PageHelper.requireNonNull(result);

                    int dataSize = ((DigestTrendsBean) result.getResultBean()).getData().size();
                    for (int i = 0; i < dataSize; i++) {
                        trendBeanList.add(i, ((DigestTrendsBean) result.getResultBean()).getData().get(i));
                    }

                    // Sorting is skipped when the list holds exactly one element.
                    if (trendBeanList.size() != 1) {
                        Collections.sort(trendBeanList, new DigestTimeComparator());
                    }

                    // 將目前的digest移到清單最前面
                    int listSize = trendBeanList.size();
                    // Example: ids [5, 7, 9] with digestId "7" removes index 1, then inserts the
                    // matching element from the response data at index 0, giving [7, 5, 9]. Ids
                    // are compared as text through String.valueOf.
                    for (int i = 0; i < listSize; i++) {
                        if (digestId.equals(String.valueOf(trendBeanList.get(i).getId()))) {
                            trendBeanList.remove(i);
                            int dataCount = ((DigestTrendsBean) result.getResultBean()).getData().size();
                            for (int j = 0; j < dataCount; j++) {
                                if (digestId.equals(String.valueOf(((DigestTrendsBean) result.getResultBean()).getData().get(j).getId()))) {
                                    trendBeanList.add(0, ((DigestTrendsBean) result.getResultBean()).getData().get(j));
                                }
                            }
                        }
                    }
                }
            } else {
                // The remote branch stores a count of 1 and caches only the item passed in.
                mapPref.edit().putInt("productId", 1).apply();
                trendBeanList.add(0, (DigestTrendsBean.DataBean) trendsItem);
            }

            // Only the id and title of each trend go into the cached list, in the order built
            // above.
            List<DigestListBean> digestList = new ArrayList<>();
            int trendCount = trendBeanList.size();
            for (int i = 0; i < trendCount; i++) {
                DigestListBean digestBean = new DigestListBean();
                digestBean.setDigestId(trendBeanList.get(i).getId());
                digestBean.setDigestTitle(trendBeanList.get(i).getTitle());
                digestList.add(digestBean);
            }

            // The cache name appends digestId, so each digest gets its own list file.
            FileCacher<List<DigestListBean>> digestCacher = new FileCacher<>(owner.getContext(), "DIGEST_ID_LIST" + digestId);

            // A write failure is only printed, and the callback below still runs.
            try {
                digestCacher.writeCache(digestList);
            } catch (IOException e) {
                e.printStackTrace();
            }

            LbsManager.Callback callback = owner.getCallback();
            if (callback != null && notify) {
                PageHelper.requireNonNull(callback);
                callback.onResult("finished");
            }
        }

    }
}
