/*
 * Turns query-result details into store items, filters result lists, and offers small helpers for
 * section titles, grid columns and type checks. filterQueryResults and filterPubuResults both
 * return a Triple of success flag, parsed total and kept details, and they overwrite each detail's
 * bookType as they go. Parental control decides which details are kept, and in collection-like
 * views the isMagazineVisible rule also applies. submitAsync hands items to a three-thread pool,
 * held in executor, that is created on first use.
 */
package app.books

import android.content.Context
import android.content.res.Configuration
import app.task2.ActionRunnable
import app.util.AppUtils
import app.util.DeviceUtils
import app.contentstore.model.ContentStoreItemInfo
import app.contentstore.model.ContentStoreSectionType
import com.caldenor.prisaria.MainApp
import com.caldenor.library.R
import com.caldenor.network.Result
import com.caldenor.network.beans.QueryResultBean
import com.caldenor.network.beans.sub.QueryResultDetail
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BookListMapper {

    /**
     * Null until the first submitAsync call, then reused by every later call.
     */
    @JvmField
    var executor: ExecutorService? = null

    fun toBookItem(result: QueryResultDetail, channelId: String?): ContentStoreItemInfo {
        val paperPrice = result.paperPrice.orEmpty()
        val fileType = result.fileType.orEmpty()
        val title = result.title.orEmpty()
        // Prefers the large cover, then falls back to the normal cover, then to an empty string.
        val coverImageUrl = result.largeCoverImageUrl ?: result.coverImageUrl.orEmpty()
        val author = result.author.orEmpty()
        val price = result.price.orEmpty()
        val bookTypeName = result.type.orEmpty()
        val documentId = result.documentId.orEmpty()
        val productId = result.productId.orEmpty()
        val mediaId = result.mediaId.orEmpty()
        val magazineSeries = result.magazineSeries.orEmpty()
        val magazineId = result.magazineId.orEmpty()
        val categoryId = result.categoryId.orEmpty()
        // A non-empty channelId argument overrides the channel carried by the result.
        val resolvedChannelId = if (channelId.isNullOrEmpty()) result.channelId else channelId

        // Category 407 items published today are flagged as new
        var showNew = false
        if (categoryId.startsWith("407")) {
            val now = Date()
            // Without a publishDate this Date stays at the current time, so such an item always
            // counts as published today.
            val publishDate = Date().apply {
                result.publishDate?.let { time = it.toLong() }
            }
            // Compares calendar fields in the default time zone, so 23:59 yesterday and 00:01
            // today are not the same day.
            showNew = now.year == publishDate.year && now.month == publishDate.month && now.date == publishDate.date
        }

        return ContentStoreItemInfo(
            result.bookType,
            bookTypeName,
            title,
            coverImageUrl,
            author,
            price,
            paperPrice,
            fileType,
            result.physicalDescription != null,
            showNew,
            documentId,
            productId,
            mediaId,
            magazineSeries,
            magazineId,
            categoryId,
            resolvedChannelId,
        )
    }

    fun getSectionTitle(context: Context, section: ContentStoreSectionType): String {
        return when (section) {
            ContentStoreSectionType.BOOK -> context.getString(R.string.book_buffet)
            ContentStoreSectionType.MEDIA -> context.getString(R.string.yt_Media)
            ContentStoreSectionType.MAGAZINE -> context.getString(R.string.magazines)
        }
    }

    fun getLayoutColumns(context: Context): Int {
        return when {
            // XLarge is checked before large: an xlarge screen gives 2 columns in portrait and 3
            // in landscape, a large one gives 1 and 2, and anything else gives 1.
            DeviceUtils.isXLarge(context) -> if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) 2 else 3
            DeviceUtils.isLargeScreen(context) -> if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) 1 else 2
            else -> 1
        }
    }

    fun isMagazineVisible(categoryId: String, bookType: Int): Boolean {
        // True only for the exact category "407"; "4071" and bookType 8 both give false.
        return categoryId == "407" && bookType != 8
    }

    fun isAudioOrVideoType(type: String): Boolean {
        return type == "6" || type == "7"
    }

    fun isEmptyQueryResult(result: Result<QueryResultBean>?): Boolean {
        // A non-null result with a null resultBean or a null total is not empty; only a null
        // result or a total of exactly "0" is.
        return result == null || result.resultBean != null && result.resultBean?.total != null && result.resultBean?.total == "0"
    }

    fun filterQueryResults(
        bookType: Int,
        isCollectionLike: Boolean,
        currentCategory: String?,
        result: Result<QueryResultBean>,
        filterProductIds: (String) -> Unit,
    ): Triple<Boolean, Int, ArrayList<QueryResultDetail>> {
        val mapped = ArrayList<QueryResultDetail>()
        if (!result.isSuccess || result.resultBean == null) {
            return Triple(false, 0, mapped)
        }

        val details = result.resultBean.data
        val filteredDetails = ArrayList<QueryResultDetail>()
        // Mutates each incoming detail and reports every productId to the callback, including
        // details that end up excluded.
        details.forEach { detail ->
            detail.bookType = bookType
            filterProductIds(detail.productId)
            var include = !MainApp.Companion.isParentControlled(detail.categoryId)
            if (isCollectionLike) {
                val categoryId = detail.categoryId
                if (currentCategory != "-3") {
                    // Needs a non-null currentCategory here. Example with bookType 1: an item in
                    // "407" is dropped when the current category is "100" but kept when it is
                    // "4071".
                    include = include && (currentCategory!!.startsWith("407") || !isMagazineVisible(categoryId, bookType))
                }
            }
            if (include) {
                filteredDetails.add(detail)
            }
        }
        mapped.addAll(filteredDetails)

        val total = result.resultBean?.total.orEmpty()
        // A total of "25" gives 25, while an empty total or one that AppUtils.isInteger rejects
        // gives 0.
        val totalCount = if (total.isEmpty() || !AppUtils.isInteger(total)) 0 else Integer.parseInt(total)
        return Triple(true, totalCount, mapped)
    }

    fun filterPubuResults(
        currentCategory: String?,
        isCollectionLike: Boolean,
        result: Result<QueryResultBean>,
        pubuItems: ArrayList<String>,
    ): Triple<Boolean, Int, ArrayList<QueryResultDetail>> {
        val mapped = ArrayList<QueryResultDetail>()
        // Unlike filterQueryResults, a null data list also counts as failure here.
        if (!result.isSuccess || result.resultBean == null || result.resultBean?.data == null) {
            return Triple(false, 0, mapped)
        }

        val details = result.resultBean.data
        val filteredDetails = ArrayList<QueryResultDetail>()
        details.forEach { detail ->
            detail.bookType = 3
            // Items whose productId is already in pubuItems are skipped, as are parent-controlled
            // categories.
            var include = !pubuItems.contains(detail.productId) && !MainApp.Companion.isParentControlled(detail.categoryId)
            if (currentCategory != "-3" && isCollectionLike) {
                // With bookType fixed at 3, this drops exactly the items in category "407".
                include = include && !isMagazineVisible(detail.categoryId, 3)
            }
            if (include) {
                filteredDetails.add(detail)
            }
        }
        mapped.addAll(filteredDetails)

        val total = result.resultBean?.total.orEmpty()
        val totalCount = if (total.isEmpty() || !AppUtils.isInteger(total)) 0 else Integer.parseInt(total)
        return Triple(true, totalCount, mapped)
    }

    fun submitAsync(taskId: Int, item: ContentStoreItemInfo, callback: (ContentStoreItemInfo, Boolean) -> Unit) {
        if (executor == null) {
            // Created lazily on the first call with three threads; later submissions queue on the
            // same pool.
            executor = Executors.newFixedThreadPool(3)
        }
        executor?.submit(ActionRunnable(this, taskId, item, callback))
    }
}
