/*
 * Loads catalogue data for a retail section and a buffet section and caches it under keyPrefix.
 * New-book id lists are kept in a SharedPreferences file with no expiry. Category series and
 * channels go through ResultCache, which either gives back a cached Result or stores and parses a
 * fresh response. Every network call here returns its response string directly, so each method
 * blocks until the response arrives. When a result fails or is empty, the methods return an empty
 * list or array instead of null.
 */
package elmetec;

import android.content.Context;
import android.content.SharedPreferences;

import account.ResultCache;

import app.api.ApiBase;
import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.prefs.PreferenceUtil;
import app.url.UrlBuilder;
import app.url.UrlJoiner;

import com.caldenor.beans.DefaultBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ChannelListBean;
import com.caldenor.network.beans.SeriesTitleBean;
import com.caldenor.network.beans.sub.ChannelListDetail;

import java.util.ArrayList;
import java.util.Objects;

public class ContentRepository {
    /**
     * Added to the new-books preferences file name and passed to every ResultCache this class
     * creates.
     */
    public String keyPrefix = "";

    public ContentRepository(String prefix) {
        this.keyPrefix = prefix;
    }

    /**
     * Returns retail new-book ids from the "retail_new" preference, fetching and storing them only
     * when that key has never been written.
     */
    public ArrayList<String> getRetailNewBooks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(this.keyPrefix + "_newBooks", Context.MODE_PRIVATE);
        String bookIds = prefs.getString("retail_new", null);
        // Null means nothing has been stored yet. A failed fetch stores an empty string, which is
        // not null, so later calls return an empty list without fetching again.
        if (bookIds == null) {
            Objects.requireNonNull(RetailApi.getInstance());
            String resultRetail = app.url.UrlFetcher.get(new StringBuilder().append("https://"), ApiBase.baseUrl, "/api/mobile/retail/4.0/book/newBooks", false);
            if (resultRetail != null && resultRetail.length() > 0) {
                // The response is treated as a bracketed list; for example "[12,34]" becomes
                // "12,34".
                bookIds = resultRetail.replace("[", "").replace("]", "");
            } else {
                bookIds = "";
            }
            // The value is stored without a timestamp, so it stays until the preferences are
            // cleared.
            PreferenceUtil.putString2(prefs, "retail_new", bookIds);
        }
        ArrayList<String> list = new ArrayList<>();
        if (bookIds != null && bookIds.length() > 0) {
            // Splitting keeps whitespace, so "1, 2" yields "1" and " 2".
            for (String bookId : bookIds.split(",")) {
                list.add(bookId);
            }
        }
        return list;
    }

    /**
     * Same flow as getRetailNewBooks, but it uses the buffet endpoint with channelId=1 and the
     * "buffet_new" key in the same preferences file.
     */
    public ArrayList<String> getBuffetNewBooks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(this.keyPrefix + "_newBooks", Context.MODE_PRIVATE);
        String bookIds = prefs.getString("buffet_new", null);
        if (bookIds == null) {
            Objects.requireNonNull(PrisaRiaApi.getInstance());
            String resultBuffet = NetworkClient.doGet(UrlJoiner.join(new StringBuilder().append("https://"), ApiBase.baseUrl, "/api/mobile/prisaria/3.0/book/newBooks", "?channelId=", "1"), false);
            if (resultBuffet != null && resultBuffet.length() > 0) {
                bookIds = resultBuffet.replace("[", "").replace("]", "");
            } else {
                bookIds = "";
            }
            PreferenceUtil.putString2(prefs, "buffet_new", bookIds);
        }
        ArrayList<String> list = new ArrayList<>();
        if (bookIds != null && bookIds.length() > 0) {
            for (String bookId : bookIds.split(",")) {
                list.add(bookId);
            }
        }
        return list;
    }

    public String[] getBuffetCategorySeries(Context context, String categoryId) {
        ResultCache cache = new ResultCache<>(context, this.keyPrefix, SeriesTitleBean.class);
        // The cache key does not include categoryId, so a cached entry is returned whatever category is
        // asked for.
        Result cached = cache.getFromCache("buffet_news_categories_books", 24);
        if (cached == null) {
            Objects.requireNonNull(PrisaRiaApi.getInstance());
            String url = UrlBuilder.appendReplaced(new StringBuilder().append("https://"), ApiBase.baseUrl, "/api/mobile/prisaria/3.0/category/{categoryId}/magazine-series", "{categoryId}", categoryId);
            // The raw response goes to saveAndParse, which stores it and returns the parsed Result
            // used below.
            cached = cache.saveAndParse("buffet_news_categories_books", NetworkClient.doGet(url + "?channelId=1", false));
        }
        if (cached.isSuccess()) {
            return ((SeriesTitleBean) cached.getResultBean()).getData();
        }
        return new String[0];
    }

    public String[] getRetailCategorySeries(Context context, String categoryId) {
        ResultCache cache = new ResultCache<>(context, this.keyPrefix, SeriesTitleBean.class);
        Result result = cache.getFromCache("retail_news_categories_books", 24);
        if (result == null) {
            Objects.requireNonNull(RetailApi.getInstance());
            new Result<>();
            String url = UrlBuilder.appendReplaced(new StringBuilder().append("https://"), ApiBase.baseUrl, "/api/mobile/retail/4.0/category/{categoryId}/magazine-series", "{categoryId}", categoryId);
            // Unlike the buffet variant, this request has no channelId query.
            result = cache.saveAndParse("retail_news_categories_books", NetworkClient.doGet(url, false));
        }
        if (result.isSuccess()) {
            return ((SeriesTitleBean) result.getResultBean()).getData();
        }
        return new String[0];
    }

    public ArrayList<ChannelListDetail> getChannels(Context context) {
        return fetchChannels(context, Boolean.FALSE);
    }

    /**
     * Passing true for forceRefresh refetches even when a cached entry exists.
     */
    public final ArrayList<ChannelListDetail> fetchChannels(Context context, Boolean forceRefresh) {
        ResultCache cache = new ResultCache<>(context, this.keyPrefix, ChannelListBean.class);
        Result cached = cache.getFromCache("channels", 24);
        // A cached entry is ignored when forceRefresh is true, and the fresh result overwrites it.
        if (cached == null || forceRefresh.booleanValue()) {
            PrisaRiaApi instance = PrisaRiaApi.getInstance();
            // The string returned by getChannelUrl is what gets stored and parsed as the channel
            // response.
            cached = cache.saveAndParse("channels", instance.getChannelUrl());
        }
        ArrayList<ChannelListDetail> channels = new ArrayList<>();
        if (cached.isSuccess()) {
            for (ChannelListDetail channelListDetail : ((ChannelListBean) cached.getResultBean()).getData()) {
                // Keeps ids below 10000 other than "1"; for example ids "1", "5" and "10000" leave
                // only "5". A non-numeric id makes parseInt throw NumberFormatException.
                if (Integer.parseInt(channelListDetail.getId()) < 10000 && !channelListDetail.getId().equals("1")) {
                    channels.add(channelListDetail);
                }
            }
            // Runs only on success, so a failed fetch leaves the list DefaultBean held before.
            DefaultBean.setChannelListDetails(channels);
        }
        return channels;
    }
}
