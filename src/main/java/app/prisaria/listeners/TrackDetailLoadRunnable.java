/*
 * Loads the first 24 buffet books and the first 24 retail books for one publisher and owner,
 * preferring cached results within an age limit of 6. It then builds the pager on the UI thread.
 * Each list has its own cache key, and a cache miss is filled from PrisaRiaApi or RetailApi and
 * parsed into the cache. The UI step builds a BookListPagerAdapter only once, sized by the two
 * list lengths, and finishes the activity when both lists are empty.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.TrackDetailActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.QueryResultBean;

import account.QueryResultCache;
import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.network.DomainProvider;
import app.store.BookListPagerAdapter;

/**
 * Fetches both buffet (Q) and retail (RQ) publisher book lists in background.
 * Then posts UI update to set up the ViewPager and sliding tabs.
 */
public class TrackDetailLoadRunnable implements Runnable {
    public final TrackDetailActivity activity;

    public TrackDetailLoadRunnable(TrackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        QueryResultCache resultCache = new QueryResultCache(activity.context, DomainProvider.getDomain(activity.context));
        // Example: publisher "ACME" and owner 7 give "buffet_track_0_24_ACME_7"; the 0 and 24
        // match the offset and count passed to getPublisherBooks.
        final String keyCacheQ = new StringBuilder("buffet_track_0_24_").append(activity.publisherName)
                .append("_").append(activity.ownerId).toString();
        final String keyCacheRQ = new StringBuilder("retail_track_0_24_").append(activity.publisherName)
                .append("_").append(activity.ownerId).toString();
        Result<QueryResultBean> resultQ = resultCache.getQueryResult(keyCacheQ, 6);
        Result<QueryResultBean> resultRQ = resultCache.getQueryResult(keyCacheRQ, 6);
        if (resultQ == null) {
            resultQ = resultCache.parseQueryResponse(keyCacheQ,
                    PrisaRiaApi.getInstance().getPublisherBooks(0, 24, activity.publisherName, activity.ownerId, "1"));
        }
        if (resultRQ == null) {
            resultRQ = resultCache.parseQueryResponse(keyCacheRQ,
                    RetailApi.getInstance().getPublisherBooks(0, 24, activity.publisherName, activity.ownerId));
        }
        final Result<QueryResultBean> q = resultQ;
        final Result<QueryResultBean> rq = resultRQ;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If either request failed, the page is left as it is, neither built nor finished.
                if (!q.isSuccess() || !rq.isSuccess()) {
                    return;
                }
                // A non-null adapter means the pager is already built, so a later load does not
                // replace it.
                if (activity.memberStateRefresher != null) {
                    return;
                }
                int QLen = q.getResultBean() != null
                        && q.getResultBean().getData() != null ? q.getResultBean().getData().length : 0;
                if (q.getResultBean() != null && q.getResultBean().getData() != null && QLen > 0) {
                    activity.productId = q.getResultBean().getData()[0].getProductId();
                }
                int RQLen = rq.getResultBean() != null
                        && rq.getResultBean().getData() != null ? rq.getResultBean().getData().length : 0;
                if (rq.getResultBean() != null && rq.getResultBean().getData() != null && RQLen > 0) {
                    // The retail list is checked after the buffet list, so its first product id
                    // wins when both lists have data.
                    activity.productId = rq.getResultBean().getData()[0].getProductId();
                }
                int len = QLen + RQLen;
                if (len > 0) {
                    // Example: 5 buffet books and 0 retail books hide the tabs, since there is
                    // only one list to show.
                    if (QLen == 0 || RQLen == 0) {
                        activity.slidingTabs.setVisibility(View.GONE);
                    }
                    activity.memberStateRefresher = new BookListPagerAdapter(activity.getSupportFragmentManager(),
                            activity.context, activity.publisherName, activity.ownerId, QLen, RQLen, activity.appBarTouchListener);
                    activity.viewPager.setAdapter(activity.memberStateRefresher);
                    activity.slidingTabs.setViewPager(activity.viewPager);
                } else {
                    // With both lists empty there is nothing to show, so the page closes.
                    activity.finish();
                }
            }
        });
    }
}
