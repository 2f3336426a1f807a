/*
 * Turns location marker data from the server into display beans and acts on location results.
 * convertMarkers maps markers to beans and fills in product details for some activity items.
 * markAvailableRanges marks which items are within range, and jitterLocation moves a point that
 * repeats the one before it. Background work goes to single-thread executors that are shut down
 * right after submit. Result codes become ConfirmDialogFragment dialogs whose listeners either
 * just dismiss or send the HomeFragment back to root. saveFirstDigestId writes shared preferences
 * and then posts a DispatchRunnable to the UI thread.
 */
package account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.ImageView
import app.api.RetailApi
import app.bookcase.BookcaseCache
import com.caldenor.apt.priviren.R
import com.caldenor.network.beans.BookcaseListBean
import com.caldenor.network.beans.sub.DigestLBSBeanSingleData
import com.caldenor.network.beans.sub.DigestLBSData
import dialog.ConfirmDialogFragment
import app.bookcase5.BookDetailHelper
import java.util.Random
import java.util.concurrent.Executors
import app.ui.HomeFragment
import app.util.BugReportLogger
import app.util.ToastUtils

/**
 * The context supplies the cache, resources and preferences; saveFirstDigestId also casts it to
 * Activity, which throws ClassCastException for any other context.
 */
class LbsManager(val context: Context) {
    /**
     * Nullable, so setting it to null only turns off the new-media badge in addProductToBookcase.
     */
    var repository: BookDetailHelper? = BookDetailHelper()
    var callback: Callback? = null

    interface Callback {
        fun onResult(result: String)
    }

    /**
     * Uses the result of RetailApi.getBookcase directly, so the caller waits until it returns.
     * Only the first element of the returned data is cached. A failed call, a null bean or empty
     * data writes a line to the bug report log instead.
     */
    fun addProductToBookcase(productId: String, productType: String?) {
        val bookcaseListBeanResult = RetailApi.getInstance().getBookcase(productId)
        // add book to cache
        if (bookcaseListBeanResult.isSuccess && bookcaseListBeanResult.resultBean != null
                && !(bookcaseListBeanResult.resultBean as BookcaseListBean).data.isEmpty()) {
            val digestTrendBean = (bookcaseListBeanResult.resultBean as BookcaseListBean).data[0]
            BookcaseCache.addBook(context, digestTrendBean)
            // Both null and the empty string skip the badge.
            if (productType != null && productType != "") {
                repository?.showNewMediaBadge(context, productType)
            }
        } else {
            // add product to cache fail
            BugReportLogger.logToFileAsync(context, "user", "product add to my content fail, product id: $productId product type :$productType")
        }
    }

    fun markAvailableRanges(sortAllData: ArrayList<DigestLBSBeanSingleData>): ArrayList<DigestLBSBeanSingleData> {
        for (i in sortAllData.indices) {
            if (!sortAllData[i].isDigest) {
                if (sortAllData[i].distance <= sortAllData[i].location_range.toDouble()) {
                    sortAllData[i].isAvailable = true
                }
            } else {
                sortAllData[i].isAvailable = false
            }
        }
        return sortAllData
    }

    /**
     * Digest markers and activity markers fill different fields. Numeric ids, types, times and
     * counts are stored as strings through toString.
     */
    fun convertMarkers(markers: Array<DigestLBSData>): ArrayList<DigestLBSBeanSingleData> {
        var result = ArrayList<DigestLBSBeanSingleData>()
        try {
            // An exception while converting any marker is printed and ends the loop, so the result
            // keeps only the markers converted before it.
            markers.indices.forEach { i ->
                if (markers[i].isDigest) {
                    result.add(
                            DigestLBSBeanSingleData().apply {
                                setLbsNames(markers[i].locationName)
                                setLbsParentCategories(markers[i].lbsCategoryParentId.toString())
                                setLbsCategories(markers[i].categoryId.toString())
                                setLbsLocations(markers[i].location)
                                setLbsAddresses(markers[i].address)
                                setLbsImages(markers[i].imageUrl)
                                setIsDigest(markers[i].isDigest)
                                setUserCount(markers[i].userCount.toString())
                                categoryName = markers[i].categoryName
                                categoryId = markers[i].categoryId
                                title = markers[i].title
                                id = markers[i].id.toString()
                                distance = markers[i].distance
                                product_id = markers[i].productId
                            }
                    )
                } else {
                    result.add(
                            DigestLBSBeanSingleData().apply {
                                locationName = markers[i].locationName
                                address = markers[i].address
                                location = markers[i].location
                                location_range = markers[i].location_range.toString()
                                activityType = markers[i].activityType.toString()
                                setIsDigest(markers[i].isDigest)
                                activityName = markers[i].activityName
                                description = markers[i].description
                                start_time = markers[i].start_time.toString()
                                end_time = markers[i].end_time.toString()

                                prisariaDays = markers[i].prisariaDays.toString()
                                this.categoryName = markers[i].categoryName
                                categoryParentName = markers[i].categoryParentName
                                activityId = markers[i].activityId.toString()
                                locationId = markers[i].locationId.toString()
                                distance = markers[i].distance
                                imageUrl_L = markers[i].imageUrl_L
                                imageUrl_M = markers[i].imageUrl_M
                                product_id = markers[i].product_id
                            }
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        var productDetailData: ArrayList<DigestLBSBeanSingleData>? = null
        if (!result.isEmpty()) {
            for (i in result.indices) {
                // activityType holds the marker's value after toString, so it is compared as the
                // string "0". Each match makes its own getBookDetail call, one after another, and
                // a failed call leaves that item's name and type unset.
                if (!result[i].isDigest && result[i].activityType == "0") {
                    // activity items of type 0 need the product name and type
                    val bookDetailResult = RetailApi.getInstance().getBookDetail(result[i].product_id.toString())
                    if (bookDetailResult.isSuccess && bookDetailResult.resultBean != null) {
                        result[i].setProductName(bookDetailResult.resultBean.title)
                        result[i].setType(bookDetailResult.resultBean.type)
                    }
                }
            }
            // This is the same list object as result, so either way the method returns result,
            // enriched in place.
            productDetailData = result as ArrayList<DigestLBSBeanSingleData>?
        }
        return productDetailData ?: result
    }

    // Moves a location that repeats the previous one by a small random offset
    fun jitterLocation(maxLoop: Int, location: String, locationNext: String): String {
        // Changes the point only when it equals the previous location and splits into exactly two
        // comma parts. Otherwise locationNext comes back unchanged.
        var newLocation = locationNext
        if (location == locationNext && locationNext.split(",").size == 2) {
            val r = Random()
            // Each axis moves independently by ±maxLoop × (1 to 5) × step, where step is 0.000005
            // below 10 loops and 0.0000005 from 10 on. For example, maxLoop 3 with a factor of 3
            // gives 0.000045, and maxLoop 20 with a factor of 4 gives 0.00004.
            if (maxLoop < 10) {
                var tempLocationX = locationNext.split(",")[0].toDouble()
                tempLocationX += (if (r.nextBoolean()) maxLoop else -maxLoop) * (r.nextInt(5) + 1) * 0.000005
                var tempLocationY = locationNext.split(",")[1].toDouble()
                tempLocationY += (if (r.nextBoolean()) maxLoop else -maxLoop) * (r.nextInt(5) + 1) * 0.000005
                // The coordinates are joined back with Double.toString formatting, so the text can
                // differ from the input's formatting.
                newLocation = "$tempLocationX,$tempLocationY"
            } else {
                var tempLocationX = locationNext.split(",")[0].toDouble()
                tempLocationX += (if (r.nextBoolean()) maxLoop else -maxLoop) * (r.nextInt(5) + 1) * 0.0000005
                var tempLocationY = locationNext.split(",")[1].toDouble()
                tempLocationY += (if (r.nextBoolean()) maxLoop else -maxLoop) * (r.nextInt(5) + 1) * 0.0000005
                newLocation = "$tempLocationX,$tempLocationY"
            }
        }
        return newLocation
    }

    /**
     * Each call makes a new single-thread executor, so tasks from separate calls can overlap.
     * shutdown lets the submitted DigestCacheTask finish but refuses further tasks.
     */
    fun submitAddTask(gtEvn: Intent?, productId: String?, item: String?, isRemote: Boolean, trendsItem: Any?, mAddingSameProduct: Boolean) {
        val executors = Executors.newSingleThreadExecutor()
        executors.submit(DigestCacheTask(this@LbsManager, isRemote, productId, item, trendsItem, mAddingSameProduct))
        executors.shutdown()
    }

    fun saveFirstDigestId(
        intent: Intent?,
        productId: String,
        digestId: String,
        trendsItem: Any
    ) {
        // apply writes the preference asynchronously and replaces any earlier first_digest_id.
        context.getSharedPreferences("digest_id_sp", Context.MODE_PRIVATE)
            .edit()
            .putString("first_digest_id", digestId)
            .apply()

        // back to the main thread
        (context as Activity).runOnUiThread(DispatchRunnable(this, intent))
    }

    /**
     * Only four fixed parent category names set an icon; any other name leaves the ImageView's
     * current drawable unchanged.
     */
    fun setCategoryIcon(ivLBSIcon: ImageView, categoryParentName: String) {
        when (categoryParentName) {
            "美食"     -> ivLBSIcon.setImageDrawable(context.resources.getDrawable(R.drawable.img_map_cardimg_1))
            "生活情報" -> ivLBSIcon.setImageDrawable(context.resources.getDrawable(R.drawable.img_map_cardimg_2))
            "國外旅遊" -> ivLBSIcon.setImageDrawable(context.resources.getDrawable(R.drawable.img_map_cardimg_3))
            "國內旅遊" -> ivLBSIcon.setImageDrawable(context.resources.getDrawable(R.drawable.img_map_cardimg_4))
        }
    }

    /**
     * Does nothing when the dialog has no window. Otherwise ImmersiveUiListener receives the
     * dialog's system UI visibility changes.
     */
    fun bindSystemUiListener(dialog: Dialog) {
        if (dialog.window != null) {
            val window: Window = dialog.window!!
            val decorView: View = window.decorView
            decorView.setOnSystemUiVisibilityChangeListener(
                    ImmersiveUiListener(dialog)
            )
        }
    }

    /**
     * Handles the result codes "0", "1", "3", "6", "9" and "10"; any other code shows nothing.
     * Every dialog needs a non-null fragment manager from parentFragment. The context parameter is
     * used here rather than the class field.
     */
    fun showLbsResultDialog(
        result: String,
        resultDialog: Dialog?,
        parentFragment: HomeFragment,
        context: Context,
        activityType: String,
        title: String,
        prisariaDays: String,
        markerName: String?
    ) {
        // One fragment and one dismiss listener are created on every call, even for codes or
        // conditions that show nothing.
        val dialog = ConfirmDialogFragment()
        val dismissListener = DismissOnlyListener(dialog)
        when (result) {
            "0" -> {
                // For activity type "0" the message is formatted with markerName and also needs it
                // to be non-null. Its listener closes both this dialog and resultDialog, then
                // returns the fragment to root.
                if (activityType == "0") {
                    if (parentFragment.getFragmentManager() != null && markerName != null) {
                        val showMessageFormat = context.getString(com.caldenor.library.R.string.LbsReceiveResultBookMessage)
                        val showMessage = showMessageFormat.format(markerName!!)
                        val firstButtonText = context.getString(com.caldenor.library.R.string.LbsGotoBookShelfMessage)
                        val secondButtonText = context.getString(R.string.OK)
                        dialog.showSingle("", showMessage, firstButtonText, secondButtonText, parentFragment.fragmentManager!!)
                        dialog.setListener(ConfirmDialogListener(dialog, resultDialog, parentFragment))
                    }
                } else if (activityType == "1") {
                    if (parentFragment.getFragmentManager() != null) {
                        val showMessageFormat = context.getString(com.caldenor.library.R.string.LbsReceiveResultPrisaRiaDaysMessage)
                        val showMessage = showMessageFormat.format(prisariaDays)
                        val secondButtonText = context.getString(R.string.OK)
                        dialog.showSingle(title, showMessage, secondButtonText, "", parentFragment.fragmentManager!!)
                        dialog.setListener(dismissListener)
                    }
                    val tasks = Executors.newSingleThreadExecutor()
                    tasks.submit(
                            BackgroundCacheTask(context, 0)
                    )
                    tasks.shutdown()
                }
            }

            "1" -> {
                // Code "1" shows the same failure text twice: as a dialog when possible, and
                // always as a toast called with 5.
                if (parentFragment.getFragmentManager() != null) {
                    val showMessage = context.getString(com.caldenor.library.R.string.LbsReceiveResultFailedMessage)
                    val secondButtonText = context.getString(R.string.OK)
                    dialog.showSingle("", showMessage, secondButtonText, "", parentFragment.fragmentManager!!)
                    dialog.setListener(dismissListener)
                }
                ToastUtils.showToast(
                        context,
                        context.getString(com.caldenor.library.R.string.LbsReceiveResultFailedMessage), 5
                )
            }

            "3" -> if (parentFragment.getFragmentManager() != null) {
                val showMessage = context.getString(com.caldenor.library.R.string.LbsReceiveResultexistedPrisaRiaDaysMessage)
                val secondButtonText = context.getString(R.string.OK)
                dialog.showSingle("", showMessage, secondButtonText, "", parentFragment.fragmentManager!!)
                dialog.setListener(dismissListener)
            }

            "6" -> if (parentFragment.getFragmentManager() != null) {
                val showMessage = context.getString(com.caldenor.library.R.string.LbsReceiveResultblockedMessage)
                val secondButtonText = context.getString(R.string.OK)
                dialog.showSingle("", showMessage, secondButtonText, "", parentFragment.fragmentManager!!)
                dialog.setListener(dismissListener)
            }

            "9" -> if (parentFragment.getFragmentManager() != null) {
                val showMessage = context.getString(com.caldenor.library.R.string.LbsReceiveResultinvalidMessage)
                val secondButtonText = context.getString(R.string.OK)
                dialog.showSingle("", showMessage, secondButtonText, "", parentFragment.fragmentManager!!)
                dialog.setListener(dismissListener)
            }

            "10" -> if (parentFragment.getFragmentManager() != null) {
                val showMessage = context.getString(com.caldenor.library.R.string.LbsReceiveResultnotexistedMessage)
                val secondButtonText = context.getString(R.string.OK)
                dialog.showSingle("", showMessage, secondButtonText, "", parentFragment.fragmentManager!!)
                dialog.setListener(dismissListener)
            }
        }
    }

}
