/*
 * Loads one page of the favorite digest list for DigestFavoriteFragment and passes the result to
 * the fragment's article manager. When connected, it asks DigestApi for the collection list. When
 * offline, it reads a JSON cache file keyed by page count and page size and parses it into a
 * DigestTrendsBean. The outcome is held in a Result inside a Ref.ObjectRef, and that same holder
 * is also given to DigestTrendsCallback. It sets the fragment's loading flag first and passes data
 * on only while the fragment has an activity.
 */
package app.bookcase2;

import android.content.Context;

import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestTrendsBean;
import com.caldenor.network.parser.JsonParserWrapper;

import java.io.File;
import java.util.Objects;

import app.api.DigestApi;
import app.text3.PageHelper;
import app.util.NetworkChecker;
import account.DigestArticleManager;
import kotlin.jvm.internal.Ref;

public final class DigestLoadRunnable implements Runnable {
    public final DigestFavoriteFragment fragment;
    public final Context context;
    /**
     * Page index requested, judged against pageCount when choosing the index sent to the API.
     */
    public final int page;
    public final int pageCount;
    public final int pageSize;

    public DigestLoadRunnable(DigestFavoriteFragment fragment, Context context, int page, int pageCount, int pageSize) {
        this.fragment = fragment;
        this.context = context;
        this.page = page;
        this.pageCount = pageCount;
        this.pageSize = pageSize;
    }
    @Override
    public final void run() {
        DigestFavoriteFragment fragment = this.fragment;
        Context context = this.context;
        int page = this.page;
        int pageCount = this.pageCount;
        int pageSize = this.pageSize;
        // Fails fast if the fragment or context is null, before any flag is set or request made.
        PageHelper.requireNonNullParameter(fragment, "this$0");
        PageHelper.requireNonNullParameter(context, "$context");
        fragment.loading = true;
        // The holder starts with an empty Result, so every path below that fills nothing still
        // hands a non-null Result onward.
        Ref.ObjectRef result = new Ref.ObjectRef();
        result.element = new Result();
        if (NetworkChecker.getInstance().isConnected(context)) {
            // The article manager must already exist; it is read again below when the result is
            // delivered.
            Objects.requireNonNull(fragment.articleListState);
            PageHelper.requireNonNullParameter(context, "mContext");
            // Both page and pageCount at zero is the first-load case, which requests index 0.
            if (page == 0 && pageCount == 0) {
                result.element = DigestApi.getInstance().getCollectionList(0, pageSize, context);
            } else if (page == pageCount - 1) {
                result.element = DigestApi.getInstance().getCollectionList(pageCount, pageSize, context);
            } else {
                result.element = DigestApi.getInstance().getCollectionList(page, pageSize, context);
            }
        } else {
            // The cache key is the two numbers written back to back as decimal text, e.g.
            // pageCount 2 and pageSize 20 give "220".
            StringBuilder cacheKey = new StringBuilder().append(pageCount).append(pageSize);
            FileCacher cacher = new FileCacher<String>(context, cacheKey.toString());
            if (cacher.hasCache()) {
                try {
                    DigestTrendsBean fromJson = new JsonParserWrapper().parser((String) cacher.readCache(), DigestTrendsBean.class);
                    // A null parse marks the Result as failed with no bean, rather than leaving it
                    // untouched.
                    if (fromJson != null) {
                        ((Result) result.element).setSuccess(true);
                        ((Result) result.element).setResultBean((DigestTrendsBean) fromJson);
                    } else {
                        ((Result) result.element).setSuccess(false);
                        ((Result) result.element).setResultBean((DigestTrendsBean) null);
                    }
                } catch (Exception ex) {
                    // A read or parse exception is only printed, leaving the Result as
                    // constructed.
                    ex.printStackTrace();
                }
            }
        }

        // Without an activity there is no cache directory, so the result is not delivered.
        if (fragment.getActivity() != null) {
            DigestArticleManager articleManager = fragment.articleListState;
            // The flag passed to loadArticleItems is computed by the manager from page and
            // pageCount.
            boolean anyNonZero = articleManager.isAnyNonZero(page, pageCount);

            File cacheDir = fragment.getActivity().getCacheDir();
            String path = cacheDir.getPath();
            articleManager.loadArticleItems(
                    anyNonZero,
                    path,
                    (Result) result.element,
                    new DigestTrendsCallback(fragment, result, page, pageCount)

            );
        }

    }
}
