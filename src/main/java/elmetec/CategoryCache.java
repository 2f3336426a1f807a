/*
 * Loads three category lists (retail, book and library), each from a file cache under this
 * instance's prefix when the stored load time falls in the current day and time slot, otherwise
 * from its API, saving successful responses back. Each load method keeps the same order: check
 * freshness (and for retail and book, the stored country code), fetch on a miss, fall back to the
 * cached copy when the result failed, then turn the array into an id-keyed map. refreshCategories
 * fetches all three in parallel and, when forced, hands the results to CategoryRefreshTask to
 * persist. Retail results also set CategoryManager's shared categories map.
 */
package elmetec;

import android.content.Context;

import app.api.PrisaRiaApi;
import app.api.LibraryApi;
import app.api.RetailApi;
import app.cache.FileStorage;
import app.category.CategoryLoader;
import app.util.AppUtils;
import app.util.AppUtilsKt;
import app.util.CategoryManager;

import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.CategoryListBean;
import com.caldenor.network.beans.LibraryCategoryListBean;
import com.caldenor.network.beans.RetailCategoryListBean;
import com.caldenor.network.beans.sub.CategoryListDetail;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class CategoryCache {
    /**
     * Every cache key and file name starts with prefix, so instances with different prefixes keep
     * separate caches; the constructor builds cacheStore from the same prefix.
     */
    public String prefix = "";
    public app.cache.CategoryCache cacheStore;

    public CategoryCache(String prefix) {
        this.prefix = prefix;
        this.cacheStore = new app.cache.CategoryCache(prefix);
    }

    /**
     * Removes the three per-prefix category files by name; deleteFile returns false for an absent
     * file and that result is ignored, so calling this twice is harmless.
     */
    public static void clearCategoryFiles(Context context, String prefix) {
        context.deleteFile(prefix + "_bookbuffetcategory");
        context.deleteFile(prefix + "_retrailcategory");
        context.deleteFile(prefix + "_librarycategory");
    }

    // ==================== Shared ====================

    public final Map<String, CategoryListDetail> toDetailMap(CategoryListDetail[] categories) {
        // An empty array gives null rather than an empty map, so callers see null both for a
        // failed result and for a list with no categories.
        if (categories.length == 0) {
            return null;
        }
        // LinkedHashMap keeps the server's order; for a duplicate id the later entry replaces the
        // value but keeps the first one's position.
        Map<String, CategoryListDetail> result = new LinkedHashMap<>();
        for (CategoryListDetail category : categories) {
            result.put(category.getId(), category);
        }
        return result;
    }

    // ==================== Retail ====================

    public final Map<String, CategoryListDetail> parseRetailCategories(
            Result<RetailCategoryListBean> result) {
        // A failed result returns null without reading its bean.
        if (!result.isSuccess()) {
            return null;
        }
        return toDetailMap(result.getResultBean().getData());
    }

    public Map<String, CategoryListDetail> loadRetailCategories(Context context) {
        // With prefix "p" these keys are "p_retrailcategory_loadingtime" and
        // "p_retrailcategory_langKey".
        String loadingTimeKey = prefix + "_" + "retrailcategory" + "_" + "loadingtime";
        String langKey = prefix + "_" + "retrailcategory" + "_" + "langKey";
        // The default locale's country code, uppercased with Locale.US so the result does not
        // depend on the device locale's case rules.
        String currentLang = Locale.getDefault().getCountry().toUpperCase(Locale.US);

        Result<RetailCategoryListBean> cachedResult = null;
        long currentTime = System.currentTimeMillis();
        // The cache is used only when it is fresh and was written under the current country, so
        // changing the device country forces a fetch even within the same time slot.
        if (isCacheFresh(context, currentTime, loadingTimeKey)) {
            String cachedLang = FileStorage.readFile(context, langKey);
            if (cachedLang.isEmpty())
                cachedLang = "";
            if (cachedLang.equals(currentLang)) {
                cachedResult = cacheStore.loadRetailCategories(context);
            }
        }

        Result<RetailCategoryListBean> result;
        // Any non-null cached result is used as is, even an unsuccessful one; only null leads to
        // the network call.
        if (cachedResult != null) {
            result = cachedResult;
        } else {
            // On success the body, the load time and the current country are saved together, so
            // the next call in the same slot and country reads the cache.
            result = RetailApi.getInstance().getCategories();
            if (result.isSuccess()) {
                cacheStore.saveRetailCategories(context, result);
                app.cache.CategoryCache.writeLong(context, loadingTimeKey, System.currentTimeMillis());
                FileStorage.writeFile(context, langKey, Locale.getDefault().getCountry().toUpperCase(Locale.US));
            }
        }

        // A failed result falls back to whatever the cache holds, even if it is stale or from
        // another country.
        if (!result.isSuccess()) {
            result = cacheStore.loadRetailCategories(context);
        }

        Map<String, CategoryListDetail> categories = null;
        if (result.isSuccess()) {
            categories = parseRetailCategories(result);
        }
        // Assigned even when null, so a failed load clears the shared map.
        CategoryManager.getInstance().categories = categories;
        return categories;
    }

    // ==================== PrisaRia ====================

    public Map<String, CategoryListDetail> loadPrisariaCategories(Context context) {
        // Same flow as the retail load, with "bookbuffetcategory" keys and the book API and cache.
        String loadingTimeKey = prefix + "_" + "bookbuffetcategory" + "_" + "loadingtime";
        String langKey = prefix + "_" + "bookbuffetcategory" + "_" + "langKey";
        String currentLang = Locale.getDefault().getCountry().toUpperCase(Locale.US);

        Result<CategoryListBean> cachedResult = null;
        long currentTime = System.currentTimeMillis();
        if (isCacheFresh(context, currentTime, loadingTimeKey)) {
            String cachedLang = FileStorage.readFile(context, langKey);
            if (cachedLang.isEmpty())
                cachedLang = "";
            if (cachedLang.equals(currentLang)) {
                cachedResult = cacheStore.loadBookCategories(context);
            }
        }

        Result<CategoryListBean> result;
        if (cachedResult != null) {
            result = cachedResult;
        } else {
            result = PrisaRiaApi.getInstance().getCategories();
            if (result.isSuccess()) {
                cacheStore.saveBookCategories(context, result);
                app.cache.CategoryCache.writeLong(context, loadingTimeKey, System.currentTimeMillis());
                FileStorage.writeFile(context, langKey, Locale.getDefault().getCountry().toUpperCase(Locale.US));
            }
        }

        if (!result.isSuccess()) {
            result = cacheStore.loadBookCategories(context);
        }

        Map<String, CategoryListDetail> categories = null;
        if (result.isSuccess()) {
            // The book response is nested: the categories are the inner data array of the first
            // outer element, so at least one outer element is needed here. An empty inner array
            // gives null. Unlike the retail load, CategoryManager is left untouched.
            categories = toDetailMap(result.getResultBean().getData()[0].getData());
        }
        return categories;
    }

    // ==================== Library ====================

    public Map<String, CategoryListDetail> loadLibraryCategories(Context context, String libraryId) {
        // No underscore before "loadingtime", so prefix "p" gives "p_librarycategoryloadingtime".
        // There is no country key, and libraryId is not part of any key, so while fresh the cached
        // list is returned whatever id is passed.
        String loadingTimeKey = prefix + "_" + "librarycategory" + "loadingtime";

        Result<LibraryCategoryListBean> cachedResult = null;
        long currentTime = System.currentTimeMillis();
        if (isCacheFresh(context, currentTime, loadingTimeKey)) {
            cachedResult = cacheStore.loadLibraryCategories(context);
        }

        Result<LibraryCategoryListBean> result;
        if (cachedResult != null) {
            result = cachedResult;
        } else {
            result = LibraryApi.getInstance().getCategories(libraryId);
            if (result.isSuccess()) {
                cacheStore.saveLibraryCategories(context, result);
                app.cache.CategoryCache.writeLong(context, loadingTimeKey, System.currentTimeMillis());
            }
        }

        if (!result.isSuccess()) {
            result = cacheStore.loadLibraryCategories(context);
        }

        Map<String, CategoryListDetail> categories = null;
        if (result.isSuccess()) {
            categories = toDetailMap(result.getResultBean().getData());
        }
        return categories;
    }

    // ==================== Refresh ====================

    public boolean refreshCategories(Context context, boolean forceRefresh) {
        // A key shared by all three lists ("p_loadingtime" for prefix "p"); CategoryRefreshTask
        // writes it after a forced refresh.
        String loadingTimeKey = prefix + "_" + "loadingtime";

        long currentTime = System.currentTimeMillis();
        Result<CategoryListBean> prisariaResult = null;
        Result<RetailCategoryListBean> retrailResult = null;
        Result<LibraryCategoryListBean> libraryResult = null;

        // This groups as (fresh && !forceRefresh) || statusCode != 200. The cache is read when it
        // is fresh and no refresh is forced, or when the last status was not 200.
        if (isCacheFresh(context, currentTime, loadingTimeKey) && !forceRefresh
                || NetworkClient.statusCode != 200) {
            prisariaResult = cacheStore.loadBookCategories(context);
            retrailResult = cacheStore.loadRetailCategories(context);
            libraryResult = cacheStore.loadLibraryCategories(context);

        } else {
            // The three calls are started in parallel on a cached pool, and the book result is
            // read first.
            ExecutorService executor = Executors.newCachedThreadPool();
            FutureTask<Result<CategoryListBean>> bookCategoryTask = new FutureTask<>(
                    new CategoryLoader.BookCategoryCall());
            executor.execute(bookCategoryTask);
            FutureTask<Result<RetailCategoryListBean>> retailCategoryTask = new FutureTask<>(
                    new CategoryLoader.RetailCategoryCall());
            executor.execute(retailCategoryTask);
            FutureTask<Result<LibraryCategoryListBean>> libraryCategoryTask = new FutureTask<>(
                    new CategoryLoader.LibraryCategoryCall());
            executor.execute(libraryCategoryTask);

            prisariaResult = CategoryLoader.getResult(bookCategoryTask);
            // The status code is checked again after the book call: a non-200 status discards the
            // book result and reads all three lists from cache, so the retail and library task
            // results are never read.
            if (NetworkClient.statusCode != 200) {
                prisariaResult = cacheStore.loadBookCategories(context);
                retrailResult = cacheStore.loadRetailCategories(context);
                libraryResult = cacheStore.loadLibraryCategories(context);
            } else {
                retrailResult = CategoryLoader.getResult(retailCategoryTask);
                libraryResult = CategoryLoader.getResult(libraryCategoryTask);
                // shutdown stops new work but lets the tasks already started finish.
                executor.shutdown();

                // Only a forced refresh saves the results. The save runs on its own single thread,
                // so this method returns without waiting for it, and a network refresh that is not
                // forced leaves the cache and the shared load time unchanged.
                if (forceRefresh) {
                    ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
                    writeExecutor.execute(new CategoryRefreshTask(this,
                            context,
                            prisariaResult,
                            retrailResult,
                            libraryResult));
                    writeExecutor.shutdown();
                }
            }
        }

        boolean success = false;
        // All three results must succeed, and the book result also needs a non-empty outer array
        // and a non-empty first inner array, or the method returns false. The library content is
        // not checked beyond success.
        if (prisariaResult.isSuccess() && retrailResult.isSuccess() && libraryResult.isSuccess()) {
            if (prisariaResult.getResultBean().getData().length <= 0) {
                return false;
            }
            if (prisariaResult.getResultBean().getData()[0].getData().length <= 0) {
                return false;
            }

            Map<String, CategoryListDetail> categories = parseRetailCategories(retrailResult);
            // Unlike loadRetailCategories, a null retail map leaves the existing shared map in
            // place.
            if (categories != null) {
                CategoryManager.getInstance().categories = categories;
            }
            success = true;
        }

        return success;
    }

    // ==================== Cache Helpers ====================

    // Cached data counts as fresh within the same day and the same time slot.
    public boolean isCacheFresh(Context context, long nowTime, String cacheTimeKey) {
        // Example: a cache written at 12:10 is fresh at 14:59 the same day (both in slot A) but
        // not at 15:00 (slot B), nor at 12:10 the next day.
        Calendar now = AppUtilsKt.toCalendar(nowTime);
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        long cachedTime = -1;
        String cachedTimeValue = FileStorage.readFile(context, cacheTimeKey);
        // A missing, empty or non-numeric stored value leaves cachedTime at -1, and so does a
        // stored -1; all of these count as not fresh.
        if (!cachedTimeValue.isEmpty() && AppUtils.isLong(cachedTimeValue)) {
            cachedTime = Long.parseLong(cachedTimeValue);
        }
        if (cachedTime == -1) {
            return false;
        }
        // Despite its name, timeSlot holds the cached hour, which getTimeSlot maps to a slot
        // below.
        int timeSlot = AppUtilsKt.toCalendar(cachedTime).get(Calendar.HOUR_OF_DAY);
        if (!AppUtilsKt.isSameDay(now, cachedTime)) {
            return false;
        }
        String oldTimeSlot = this.getTimeSlot(nowHour);
        String newTimeSlot = this.getTimeSlot(timeSlot);
        if (!oldTimeSlot.equals(newTimeSlot)) {
            return false;
        }
        return true;
    }

    /**
     * Hours 11–14 map to A, 15–18 to B and 19–23 to C; everything else, including 0–10 and any
     * out-of-range value, maps to D. For example 9 gives D and 15 gives B.
     */
    public String getTimeSlot(int currentHour) {
        if (currentHour >= 11 && currentHour < 15) {
            return "A";
        } else if (currentHour >= 15 && currentHour < 19) {
            return "B";
        } else if (currentHour >= 19 && currentHour < 24) {
            return "C";
        } else {
            return "D";
        }
    }
}
