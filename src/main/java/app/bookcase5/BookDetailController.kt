/*
 * Connects a book detail screen's buy and view actions to login state, the global VideoShowManager
 * and the cart. addToCart checks for a stored login and either opens LoginActivity or calls
 * openBookReader. openBookReader reads the account profile, installs callbacks on VideoShowManager
 * and then shows the full-page view. The other methods style, show or hide buttons and refresh the
 * cart badge from ObjectHolder. VideoShowManager's listeners are global fields, so each
 * openBookReader call replaces those set by earlier calls.
 */
package app.bookcase5

import account.BookChannelHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.access.EventHub
import app.account.LoginManager
import app.cache3.ObjectHolder
import app.player.VideoShowManager
import app.util.AppUtils
import app.util.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.library.R
import com.caldenor.network.beans.BookDetailBean
import app.logging.ErrorLogger

class BookDetailController(@JvmField val context: Context, val activity: Activity) {
    val binder: BookDetailHelper = BookDetailHelper()

    @JvmField var helper = BookDetailHelper()

    /**
     * Only priceType 1 activates the button with the given listener and returns true. Any other
     * value greys the button out and returns false, so callers learn whether buying is offered.
     */
    fun bindBuyButton(priceType: Int, btAddToShoppingCart: Button, click: View.OnClickListener): Boolean {
        when (priceType) {
            1 -> {
                btAddToShoppingCart.isClickable = true
                btAddToShoppingCart.setOnClickListener(click)
                return true
            }

            else -> {
                btAddToShoppingCart.isClickable = false
                btAddToShoppingCart.background = context.getDrawable(R.drawable.btn_shape_gray)
                btAddToShoppingCart.setTextColor(ContextCompat.getColor(context, R.color.txt_newspaper_gray2))
                return false
            }
        }
    }

    fun addToCart(
        context: Context?,
        bookListType: Int,
        fromReader: Int,
        channelId: String,
        productId: String,
        isEticket: Boolean,
        bookDetailBean: BookDetailBean?,
        callback: (() -> Unit)?
    ) {
        // Logged-in users go straight to openBookReader. Otherwise LoginActivity is started from
        // the activity and the callback is never run.
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            openBookReader(
                context,
                fromReader,
                channelId,
                bookListType,
                productId,
                isEticket,
                bookDetailBean,
                callback
            )
        } else {
            val intent = Intent()
            intent.setClass(this@BookDetailController.context, LoginActivity::class.java)
            activity.startActivity(intent) // startLoginActivity
        }
    }

    fun setButtonStyle(
        button: Button?, @DrawableRes backgroundRes: Int, @StringRes textRes: Int,
        @ColorInt textColor: Int, enabled: Boolean
    ) {
        if (button != null) {
            button.setBackgroundResource(backgroundRes)
            button.setText(textRes)
            button.setTextColor(textColor)
            button.isEnabled = enabled
        }
    }

    fun openBookReader(
        context: Context?, bookListType: Int, channelId: String, fromReader: Int, productId: String,
        isEticket: Boolean, bookDetailBean: BookDetailBean?, callback: (() -> Unit)?
    ) {
        // The stored account's nickname, icon URL and user id form the UserInfo passed to
        // showFullPageSimple at the end.
        val name = LoginManager.getInstance().accountInfo.nickname
        val icon = LoginManager.getInstance().accountInfo.iconUrl
        val userid = LoginManager.getInstance().accountInfo.userId
        val user = VideoShowManager.UserInfo(name, icon, userid)
        EventHub.getInstance().dispatchChange(true)
        // Listeners are assigned before showFullPageSimple so the full-page view finds them in
        // place. This one opens MediaDetailActivity with request code 100, and does nothing if
        // context is not an Activity.
        VideoShowManager.relateVideoListener = { mid, type ->
            val intent = Intent(context, MediaDetailActivity::class.java)
            intent.putExtra("productId", mid)
            intent.putExtra("type", type)
            intent.putExtra("channelId", channelId)
            intent.putExtra("bookListType", bookListType)
            if (context is Activity) {
                context.startActivityForResult(intent, 100)
            }
        }
        // Makes the publisher and author views into search links, each prefixed with its
        // locale-spaced label.
        VideoShowManager.metaLinkListener = { tvPublisher, tvPublisherStr, tvAuthor, tvAuthorStr ->
            val publisherFinalTxt = AppUtils.spacedForLocale(activity.getString(R.string.txtBookPublisher))
            binder.bindMediaSearchLink(activity, activity, tvPublisherStr, tvPublisher, publisherFinalTxt)
            val authorFinalTxt = AppUtils.spacedForLocale(activity.getString(R.string.author))
            binder.bindMediaSearchLink(activity, activity, tvAuthorStr, tvAuthor, authorFinalTxt)
        }
        val bookChannelHelper = BookChannelHelper()
        bookChannelHelper.setCategoryClickListener(activity)
        // Checkout handling is cached only for an e-ticket with a non-null bean and callback. The
        // category listener is set in every case.
        if (bookDetailBean != null && isEticket && callback != null) {
            bookChannelHelper.cacheAndSetCheckoutListener(
                activity, fromReader, bookListType, channelId, bookDetailBean, callback
            )
        }
        // Together with closeVideoViewListener, this disables the activity menu while the video
        // view is open and re-enables it on close. Neither listener acts outside
        // BaseGlobalActivity.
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
        VideoShowManager.showFullPageSimple(
            activity,
            bookListType,
            channelId,
            isEticket,
            productId,
            user
        )
    }

    /**
     * Visibility is switched through ViewUtils.setVisibleOrGone, and the button's enabled property
     * stays unchanged.
     */
    fun setButtonEnabled(button: Button, enabled: Boolean) {
        ViewUtils.setVisibleOrGone(enabled, button)
    }

    fun updateCartBadge(cartButton: FloatingActionButton, countView: TextView) {
        cartButton.visibility = View.VISIBLE
        countView.visibility = View.VISIBLE
        try {
            // The count is the size of the second list holder's primary object. If that object is
            // not an ArrayList or reading it fails, the error is logged. The text then keeps its
            // old value while both views stay visible.
            countView.text = "" + (ObjectHolder.getSecondListHolder()
                .primary as ArrayList<*>).size
        } catch (e: Exception) {
            ErrorLogger.e("catch exception!! 3981")
            ErrorLogger.d(
                context,
                e
            )
            e.printStackTrace()
        }
    }
}
