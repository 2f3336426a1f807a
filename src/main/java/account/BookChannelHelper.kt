/*
 * Wires a media detail screen into VideoShowManager. Each set...Listener method stores a lambda on
 * a VideoShowManager property, replacing whatever was there, and that lambda captures the activity
 * and the arguments given at registration. The checkout listener picks one of several button
 * states for the purchase layout. The private state setters, setPriceText and
 * setCheckoutVisibility all toggle the same three TextViews in that layout: buy text, price and
 * checkout. The "pubu_show_BookDetailBean" file cache is written when the checkout listener is
 * registered and is read back by loadCachedBook.
 */
package account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.access.EventHub
import app.bookcase5.BookDetailController
import app.bookcase5.BookDetailHelper
import app.bookshelf.ui.ActionClickListener
import app.cache3.ObjectHolder
import app.player.ClickDispatcher2
import app.player.ClickDispatcher3
import app.player.VideoShowManager
import app.util.AppUtils
import com.kosalgeek.android.caching.FileCacher
import com.caldenor.apt.priviren.R
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.CategorySubActivity
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.network.beans.BookDetailBean
import com.example.pubushow.R as PubuShowR
import com.caldenor.library.R as LibraryR

class BookChannelHelper {
    val helper: BookDetailHelper = BookDetailHelper()

    /**
     * Opens MediaDetailActivity for one product, passing the list type and channel as extras.
     * Request code 100 lets the calling activity recognise the result in onActivityResult.
     * productId and type may be null and are passed through unchanged.
     */
    fun openMediaDetail(activity: Activity, bookListType: Int, channelId: String, productId: String?, type: String?) {
        val intent = Intent(activity, MediaDetailActivity::class.java)
        intent.putExtra("productId", productId)
        intent.putExtra("type", type)
        intent.putExtra("channelId", channelId)
        intent.putExtra("bookListType", bookListType)
        activity.startActivityForResult(intent, 100)
    }


    /**
     * Returns null when the read throws any exception, so callers must handle a missing book.
     */
    fun loadCachedBook(context: Context): BookDetailBean? {
        return try {
            val fileCacher = FileCacher<BookDetailBean>(context, "pubu_show_BookDetailBean")
            fileCacher.readCache()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setCategoryClickListener(activity: Activity) {
        // On a category link tap, opens CategorySubActivity with list type 2. It then empties the
        // EventHub task list and leaves a single FullScreenController in it.
        VideoShowManager.categoryMetaLinkListener = { categoryId, title ->
            val intent = Intent(activity, CategorySubActivity::class.java)
            intent.putExtra("bookListType", 2)
            intent.putExtra("category", categoryId)
            intent.putExtra("ftitle", title)
            activity.startActivity(intent)
            val fullScreen = FullScreenController(activity)
            EventHub.getInstance().tasks.clear()
            EventHub.getInstance().tasks.add(fullScreen)
        }
    }

    /**
     * The item is cached first. A failed write is only logged, and the listener is still
     * installed.
     */
    fun cacheAndSetCheckoutListener(
            activity: Activity,
            bookListType: Int,
            videoStatus: Int,
            channelId: String,
            item: BookDetailBean,
            onComplete: () -> Unit
    ) {
        val controller = BookDetailController(activity, activity)
        try {
            val fileCacher = FileCacher<BookDetailBean>(activity, "pubu_show_BookDetailBean")
            fileCacher.writeCache(item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The state is chosen each time the listener runs, in this order. Video status 1 or 7
        // shows the channel purchase text. Otherwise, any list type other than 1 shows a disabled
        // button. Otherwise, a product already in the second list holder shows checkout.
        // Otherwise, the price is shown and a tap goes to ActionClickListener with onComplete.
        VideoShowManager.checkoutButtonStatusListener = { layout ->
            if (videoStatus == 1 || videoStatus == 7) {
                setPurchaseChannelState(layout, channelId, activity)
            } else if (bookListType != 1) {
                setDisabledState(layout, item, activity)
            } else if (ObjectHolder.getSecondListHolder().containsProduct(item)) {
                setCheckoutVisibility(layout, true)
                layout.setOnClickListener(ClickDispatcher2(activity))
            } else {
                setCheckoutVisibility(layout, false)
                setPriceText(item.price, activity, layout)
                layout.setOnClickListener(
                        ActionClickListener(
                                this,
                                layout,
                                controller,
                                item,
                                onComplete,
                                activity
                        )
                )
            }
        }
    }

    fun setPublisherAuthorListener(activity: Activity) {
        // Each label gets a trailing space from AppUtils.addEndSpace before it is bound, with its
        // name, to the publisher or author view.
        VideoShowManager.metaLinkListener = { tv_publisher, publisher, tv_author, author ->
            var tag =
                    AppUtils.addEndSpace(activity.getString(LibraryR.string.txtBookPublisher))
            helper.bindMediaSearchLink(activity, activity, publisher, tv_publisher, tag)
            tag = AppUtils.addEndSpace(activity.getString(LibraryR.string.author))
            helper.bindMediaSearchLink(activity, activity, author, tv_author, tag)
        }
    }

    private fun setPurchaseChannelState(
            layout: RelativeLayout,
            channelId: String,
            activity: Activity
    ) {
        // Only the buy text stays visible. GONE removes the price from the layout, while INVISIBLE
        // keeps the space of the checkout view.
        val tv_video_buy_text = layout.findViewById<TextView>(R.id.tv_video_buy_text)
        tv_video_buy_text.visibility = View.VISIBLE
        val textView = layout.findViewById<TextView>(R.id.tv_video_price)
        textView.visibility = View.GONE
        val tv_video_checkout = layout.findViewById<TextView>(R.id.tv_video_checkout)
        tv_video_checkout.visibility = View.INVISIBLE
        tv_video_buy_text.setText(PubuShowR.string.buychennelnow)
        // Taps then go to ClickDispatcher3 for this channel rather than to a product purchase.
        layout.setOnClickListener(ClickDispatcher3(channelId, activity))
    }

    // Gray, disabled button that only shows the price
    private fun setDisabledState(
            layout: RelativeLayout,
            item: BookDetailBean,
            activity: Activity
    ) {
        val checkoutView = layout.findViewById<TextView>(R.id.tv_video_checkout)
        val buyTextView = layout.findViewById<TextView>(R.id.tv_video_buy_text)
        val priceView = layout.findViewById<TextView>(R.id.tv_video_price)
        layout.setBackground(layout.context.resources.getDrawable(LibraryR.drawable.btn_shape_gray))
        checkoutView.setTextColor(checkoutView.context.resources.getColor(LibraryR.color.txt_newspaper_gray2))
        buyTextView.setTextColor(checkoutView.context.resources.getColor(LibraryR.color.txt_newspaper_gray2))
        priceView.setTextColor(checkoutView.context.resources.getColor(LibraryR.color.txt_newspaper_gray2))
        // A disabled layout ignores taps, but the price is still filled in so the gray button
        // shows it.
        layout.isEnabled = false
        setPriceText(item.price, activity, layout)
    }

    fun setPriceText(price: String, context: Context, layout: RelativeLayout) {
        // Only the exact string "0" counts as free. "120" becomes "$120" because the first $ is
        // literal, and "0.00" would show "$0.00".
        if (price != "0") {
            val textView = layout.findViewById<TextView>(R.id.tv_video_price)
            textView.text = "$$price"
        } else {
            val textView = layout.findViewById<TextView>(R.id.tv_video_price)
            textView.text = context.getString(LibraryR.string.actionFree)
        }
    }

    fun setMediaListener(activity: Activity, bookListType: Int, channelId: String) {
        // Taps on related videos reuse this screen's list type and channel for the new detail
        // screen.
        VideoShowManager.relateVideoListener = { productId, type ->
            openMediaDetail(
                    activity,
                    bookListType,
                    channelId,
                    productId,
                    type
            )
        }
    }

    fun setCartListeners(activity: Activity) {
        // The side menu is disabled when the video view asks for it and re-enabled when the view
        // closes. Activities that are not a BaseGlobalActivity are left alone.
        VideoShowManager.slideMenuDisableListener = {
            if (activity is BaseGlobalActivity) {
                activity.setMenuEnabled(false)
            }
        }
        VideoShowManager.closeVideoViewListener = {
            if (activity is BaseGlobalActivity) {
                activity.setMenuEnabled(true)
            }
        }
    }

    /**
     * true shows only the checkout text. false shows the buy text and price and hides checkout,
     * with INVISIBLE keeping its space so the layout does not shift.
     */
    fun setCheckoutVisibility(layout: RelativeLayout, checkout: Boolean) {
        if (checkout) {
            var textView = layout.findViewById<TextView>(R.id.tv_video_buy_text)
            textView.visibility = View.INVISIBLE
            textView = layout.findViewById(R.id.tv_video_price)
            textView.visibility = View.INVISIBLE
            textView = layout.findViewById(R.id.tv_video_checkout)
            textView.visibility = View.VISIBLE
        } else {
            var textView = layout.findViewById<TextView>(R.id.tv_video_buy_text)
            textView.visibility = View.VISIBLE
            textView = layout.findViewById(R.id.tv_video_price)
            textView.visibility = View.VISIBLE
            textView = layout.findViewById(R.id.tv_video_checkout)
            textView.visibility = View.INVISIBLE
        }
    }
}
