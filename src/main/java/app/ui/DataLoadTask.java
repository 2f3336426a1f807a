/*
 * Fetches the home screen's three recommendation lists on a background executor thread, plus the
 * digest articles when the buffet feature is on. It writes them into the fragment's public fields
 * and then posts a UiUpdateTask to the UI thread. With the flag set, each list is first looked up
 * in a day-based cache and only missing ones are requested; with it cleared, every list is
 * requested again. Non-empty lists replace the fragment's arrays and counts, while empty or failed
 * ones leave the earlier values in place.
 */
package app.ui;

import android.content.Context;

import app.core.api.ApiConfig;
import app.api.PrisaRiaApi;
import app.api.DigestApi;
import app.api.RetailApi;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestTrendsBean;
import com.caldenor.network.beans.QueryResultBean;
import account.DigestArticleManager;
import account.QueryResultCache;
import account.ResultCache;
import app.trends.TrendItem;
import app.network.DomainProvider;
import app.util.DeviceUtils;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public class DataLoadTask implements Runnable {
    public final MainFragment fragment;
    public final Boolean p_isLogin;

    public DataLoadTask(MainFragment manager, Boolean isLogin) {
        this.fragment = manager;
        this.p_isLogin = isLogin;
    }

    @Override
    public void run() {
        Context ctx = fragment.context;
        QueryResultCache resultCache = new QueryResultCache(ctx, DomainProvider.getDomain(ctx));

        // The fragment passes true on its first load and false after a member-state change, so a
        // state change always bypasses the cache.
        boolean useCache = p_isLogin;
        Result result = null;
        Result<QueryResultBean> retailResult;
        Result<QueryResultBean> buffetResult;
        Result<QueryResultBean> mediaResult;

        if (useCache) {
            retailResult = resultCache.getQueryResultByDay("retail_personal", 1);
            buffetResult = resultCache.getQueryResultByDay("buffet_personal", 1);
            mediaResult = resultCache.getQueryResultByDay("media_personal", 1);
        } else {
            retailResult = null;
            buffetResult = null;
            mediaResult = null;
        }

        // A null here means a cache miss or a skipped cache. parseQueryResponse is then given the
        // network response under the same key.
        if (retailResult == null) {
            retailResult = resultCache.parseQueryResponse("retail_personal",
                    RetailApi.getInstance().getRecommendedBooks(fragment.cacheBuffet));
        }
        if (buffetResult == null) {
            buffetResult = resultCache.parseQueryResponse("buffet_personal",
                    PrisaRiaApi.getInstance().getRecommendedBooks());
        }
        if (mediaResult == null) {
            mediaResult = resultCache.parseQueryResponse("media_personal",
                    RetailApi.getInstance().getRecommendedBooks(fragment.cacheMedia));
        }

        boolean offline;
        // Offline is reported only when all three results failed and the client's last status code
        // is not 200. One success, or a 200 status, keeps the normal path.
        if (!retailResult.isSuccess() && !buffetResult.isSuccess() && !mediaResult.isSuccess()) {
            offline = NetworkClient.statusCode != 200;
        } else {
            offline = false;
        }

        // A list is copied only when it holds at least one entry, so a failed or empty response
        // keeps what the fragment showed before. Each count always matches the array it came from.
        int aSize = retailResult.getResultBean() != null && retailResult.getResultBean().getData() != null
                ? retailResult.getResultBean().getData().length : 0;
        if (aSize > 0) {
            fragment.retailBooks = retailResult.getResultBean().getData();
            fragment.retailCount = fragment.retailBooks.length;
        }

        aSize = mediaResult.getResultBean() != null && mediaResult.getResultBean().getData() != null
                ? mediaResult.getResultBean().getData().length : 0;
        if (aSize > 0) {
            fragment.mediaBooks = mediaResult.getResultBean().getData();
            fragment.mediaCount = fragment.mediaBooks.length;
        }

        aSize = buffetResult.getResultBean() != null && buffetResult.getResultBean().getData() != null
                ? buffetResult.getResultBean().getData().length : 0;
        if (aSize > 0) {
            fragment.buffetBooks = buffetResult.getResultBean().getData();
            fragment.buffetCount = fragment.buffetBooks.length;
        }

        // Digest articles are loaded only when the buffet feature is on; otherwise digestItems and
        // digestCount keep their earlier values.
        if (DomainProvider.isBuffetEnabled(fragment.context)) {
            Context digestContext = fragment.context;
            ResultCache<DigestTrendsBean> digestCache = new ResultCache<>(
                    digestContext, DomainProvider.getDomain(digestContext), DigestTrendsBean.class);

            if (p_isLogin) {
                result = digestCache.getFromCacheByDay("digestRecommend", 1);
            }
            if (result == null) {
                DigestApi.getInstance();
                // The top-article request carries an auth query built from the stored valid time
                // and token. Its body is saved and parsed under the "digestRecommend" key.
                String topArticleUrl = ApiConfig.appendQuery(
                        "https://" + ApiConfig.host + "/api/mobile/digest/1.0/categories/top-article",
                        ApiConfig.authQuery(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken()));
                result = digestCache.saveAndParse("digestRecommend", NetworkClient.doGet(topArticleUrl, false));
            }

            // The target matches the rows addDigestItems lays out: 2 large plus 4 small on XLarge
            // screens (6), otherwise 1 plus 3 (4).
            final int maximumArticles = (fragment.context != null && DeviceUtils.isXLarge(fragment.context) ? 2 : 1);
            final int preferredEntities = (fragment.context != null && DeviceUtils.isXLarge(fragment.context) ? 4 : 3);
            int entityTarget = maximumArticles + preferredEntities;
            // Without an activity or cache directory the task ends here. Neither the digest list
            // nor the UiUpdateTask is posted, although the book arrays above are already written.
            if (fragment.getActivity() == null || fragment.getActivity().getCacheDir() == null) {
                return;
            }

            DigestArticleManager digestArticleManager = new DigestArticleManager();
            String cacheDirPath = fragment.getActivity().getCacheDir().getPath();

            ArrayList<TrendItem> outcomeTrendModels = digestArticleManager.extractDigestItems(result);
            // Articles are scanned in order and kept only when a media item can be loaded for
            // them. Scanning stops once the target count is reached. Example: on a phone, with six
            // articles where the second has no media, the first, third, fourth and fifth are kept.
            if (outcomeTrendModels.size() != 0) {
                ArrayList<TrendItem> accumulatedModels = new ArrayList<>();

                for (TrendItem model : outcomeTrendModels) {
                    String[] contentArray = model.dataBean.getContent();

                    String shortPreviewText = "";

                    if (contentArray != null && !(contentArray.length == 0) && contentArray.length > 0) {
                        // The preview is the first content string with the two-character sequences
                        // slash-newline and slash-carriage-return removed. It stays empty when
                        // there is no content.
                        shortPreviewText = StringsKt.replace(StringsKt.replace(model.dataBean.getContent()[0], "/\n", "", false),
                                "/\r", "", false);
                    }

                    String digestCacheFolder = String.valueOf(model.dataBean.getId());
                    // The reading time is estimated from the article XML, using a cache folder
                    // named by the article id, and is stored on the bean before the media lookup.
                    Integer minutes = digestArticleManager.estimateReadingTime(cacheDirPath, digestCacheFolder,
                            model.dataBean.getXml());
                    model.dataBean.setEstimatedReadingTimeInMinutes(minutes);

                    DigestArticleManager.MediaItemData flags =
                            digestArticleManager.loadMediaItem(shortPreviewText, cacheDirPath,
                                    String.valueOf(model.dataBean.getId()), model.dataBean.getXml(), true);

                    if (flags != null) {
                        model.media = flags;
                        accumulatedModels.add(model);
                    }

                    if (accumulatedModels.size() == entityTarget) {
                        break;
                    }
                }

                outcomeTrendModels = accumulatedModels;
            }

            // The list object is replaced rather than filled, which is why refreshAdapterData has
            // to point the card adapter at it again.
            fragment.digestItems = outcomeTrendModels;
            fragment.digestCount = fragment.digestItems.size();
        }

        // Without an attached activity there is no UI thread to post to, so the fields stay
        // updated but are not rendered.
        if (fragment.getActivity() == null) {
            return;
        }

        fragment.getActivity().runOnUiThread(new UiUpdateTask(this, offline));
    }
}
