/*
 * Fetches one page of digest articles through the fragment's DigestArticleManager and adjusts the
 * result according to the fragment type. It then passes the result to loadArticleItems along with
 * a TrendsResultCallback. For types 3 and 9 it can sort the entries by publish date and reverse
 * them, controlled by the "isTimeSortMode" argument. For type 9 with a non-empty keyword, it keeps
 * only entries whose author, title or numeric id matches. Delivery is skipped when the activity is
 * gone or finishing, or when it has no cache directory.
 */
package app.digest;

import android.app.Activity;
import android.os.Bundle;

import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestTrendsBean;

import app.text3.Checks;
import app.util.AppUtils;

import account.DigestArticleManager;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;

public final class DigestSearchTask
implements Runnable {

    public final DigestArticleFragment fragment;
    /**
     * The paging values are all passed to fetchDigestList unchanged. page and limit are also used
     * by isAnyNonZero and the callback.
     */
    public final int pageIndex;
    public final int categoryId;
    public final String keyword;
    public final int pageSize;
    public final int page;
    public final int limit;
    public final int offset;

    public DigestSearchTask(
        DigestArticleFragment fragment,
        int pageIndex, int categoryId, String keyword,
        int pageSize, int page, int limit, int offset) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
        this.categoryId = categoryId;
        this.keyword = keyword;
        this.pageSize = pageSize;
        this.page = page;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public final void run() {
        DigestArticleFragment fragment =
            this.fragment;
        int pageIndex = this.pageIndex;
        int categoryId = this.categoryId;
        String keyword = this.keyword;
        int pageSize = this.pageSize;
        int page = this.page;
        int limit = this.limit;
        int offset = this.offset;

        Checks.requireNonNullParameter(
            fragment, "this$0"
        );
        Checks.requireNonNullParameter(
            keyword, "$keyword"
        );
        // Marks the manager as loading before the fetch begins.
        fragment.cache.loading = true;
        // The fetched Result is kept in a holder, and the same holder is handed to
        // TrendsResultCallback so it reads the adjusted data.
        collections.ResultHolder holder =
            new collections.ResultHolder();
        holder.value =
            fragment.cache.fetchDigestList(
                pageIndex,
                categoryId,
                keyword,
                pageSize,
                page,
                limit,
                offset
            );
        // Time sorting applies only to fragment types 3 and 9.
        if (fragment.type == 3 ||
            fragment.type == 9) {
            if (fragment.getArguments() != null) {
                Bundle bundle =
                    fragment.getArguments();
                Checks.requireNonNull(bundle);
                // pendingHint is refreshed from the arguments on each run, defaulting to false. If
                // there are no arguments, the previous value is used.
                fragment.pendingHint =
                    bundle.getBoolean("isTimeSortMode", false);
            }
            if (fragment.pendingHint &&
                ((Result) holder.value).isSuccess()) {
                DigestArticleManager cache =
                    fragment.cache;
                List<DigestTrendsBean.DataBean> data =
                    ((DigestTrendsBean) ((Result) holder.value).getResultBean()).getData();
                Checks.requireNonNullMessage(
                    data, "result.resultBean.data");
                // Passes the last index, which is the size minus one: 10 entries give the range 0
                // to 9.
                int length =
                    ((DigestTrendsBean) ((Result) holder.value).getResultBean()).getData().size() - 1;
                cache.sortByPublishDate(data, 0, length);
                List<DigestTrendsBean.DataBean> data2 =
                    ((DigestTrendsBean) ((Result) holder.value).getResultBean()).getData();
                Checks.requireNonNullMessage(
                    data2, "result.resultBean.data");
                Checks.requireNonNullParameter(
                    data2, "$this$reverse");
                // Reverses the sorted list in place, so the result keeps the opposite of the order
                // sortByPublishDate produced.
                Collections.reverse(data2);
            }
        }
        // Keyword filtering is done only for type 9, and only when the keywords are non-empty and
        // the fetch succeeded.
        if (fragment.type == 9) {
            String string = fragment.getKeywords();
            boolean bl =
                string.length() == 0;
            if (!bl &&
                ((Result) holder.value).isSuccess()) {
                ArrayList<DigestTrendsBean.DataBean> list =
                    new ArrayList<>();
                for (DigestTrendsBean.DataBean dataBean : ((DigestTrendsBean) ((Result) holder.value).getResultBean()).getData()) {
                    String query = fragment.getKeywords();
                    String author = dataBean.getAuthor();
                    Checks.requireNonNullMessage(
                        author, "datum.author");
                    // Matching is case-sensitive substring search. An entry is kept if its author
                    // contains the query, otherwise if its title contains it, otherwise if the
                    // query is an integer equal to the entry's id. For example, query "42" keeps
                    // an entry with id 42 even when "42" is in neither its author nor its title.
                    if (!StringsKt.contains(author, query, false)) {
                        String title = dataBean.getTitle();
                        Checks.requireNonNullMessage(
                            title, "datum.title");
                        if (!StringsKt.contains(title, query, false) && (!AppUtils.isInteger(query) || dataBean.getId() != Integer.parseInt(query))) continue;
                    }
                    list.add(dataBean);
                }
                ((DigestTrendsBean) ((Result) holder.value).getResultBean()).setData(list);
            }
        }
        // Each guard re-reads getActivity: it must be attached, have a cache directory with a
        // path, and not be finishing before any data is delivered.
        if (fragment.getActivity() != null) {
            Activity activity = fragment.getActivity();
            Checks.requireNonNull(activity);
            if (activity.getCacheDir() != null) {
                Activity activity2 = fragment.getActivity();
                Checks.requireNonNull(activity2);
                if (activity2.getCacheDir().getPath() != null) {
                    Activity activity3 = fragment.getActivity();
                    Checks.requireNonNull(activity3);
                    if (!activity3.isFinishing()) {
                        Activity activity4 = fragment.getActivity();
                        Checks.requireNonNull(activity4);
                        String cacheDirPath =
                            activity4.getCacheDir().getPath();
                        DigestArticleManager cache =
                            fragment.cache;
                        // Decided from page and limit and passed as the first argument of
                        // loadArticleItems.
                        boolean bl =
                            cache.isAnyNonZero(page, limit);
                        Checks.requireNonNullMessage(
                            cacheDirPath, "path");
                        TrendsResultCallback trendsResultCallback =
                            new TrendsResultCallback(
                                fragment,
                                holder,
                                page,
                                limit
                            );
                        cache.loadArticleItems(
                            bl,
                            cacheDirPath,
                            (Result) holder.value,
                            trendsResultCallback
                        );
                    }
                }
            }
        }
    }
}
