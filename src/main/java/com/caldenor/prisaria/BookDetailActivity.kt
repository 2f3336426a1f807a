package com.caldenor.prisaria

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.network.beans.sub.QueryResultDetail
import com.support.floatactionbutton.ScrollAwareFABBehavior
import app.account.LoginManager
import account.PriceFormatter
import app.bookshelf.folder.DatabaseHolder
import app.player.VideoShowManager
import app.access.EventHub

/** Shows the notice for a logged-in member when needed, otherwise continues with the purchase directly. */
class PurchaseNoticeTask(
    private val activity: BookDetailActivity,
    private val context: Context,
    private val detail: ElementDetail,
    private val position: Int
) : Runnable {
    override fun run() {
        // Both checks are needed: the notice path reads accountInfo.userId, so the null check on
        // accountInfo must stay.
        if (activity.adManager.shouldShow(activity) && LoginManager.getInstance().accountInfo != null) {
            activity.adManager.showNotice(
                context,
                LoginManager.getInstance().accountInfo.userId,
                activity,
                false,
                activity.formatPrice(activity.currency, detail.price),
                { BookDetailActivity.proceedPurchase(activity, detail, position) }
            )
            // The notice's callback continues the purchase, so returning here keeps
            // proceedPurchase from running twice.
            return
        }
        BookDetailActivity.proceedPurchase(activity, detail, position)
    }
}

/** Sets up the floating button and attaches its badge behaviour once the result is positive. */
class FabBadgeCallback(private val activity: BookDetailActivity) : EventHub.Callback {
    /**
     * A false result leaves the button without the badge setup or scroll behaviour.
     */
    override fun onResult(success: Boolean) {
        if (success) {
            val button = activity.fab
            if (button != null) {
                val badge = activity.fabBadge
                if (badge != null) {
                    VideoShowManager.setupFab(activity.activityContext, button, badge, false, false)
                    // The cast only holds while the button sits directly inside a
                    // CoordinatorLayout; any other parent throws ClassCastException.
                    val layoutParams = activity.fab.layoutParams as CoordinatorLayout.LayoutParams
                    layoutParams.behavior = ScrollAwareFABBehavior(activity.fabBadge)
                    // Reassigning the params is what applies the new behaviour to the button.
                    activity.fab.layoutParams = layoutParams
                }
            }
        }
    }
}

/** Looks the book up off the UI thread, then shows either its prices or the "read" label. */
class ReadButtonTask(
    private val activity: BookDetailActivity,
    private val detail: QueryResultDetail,
    private val actionText: TextView,
    private val priceLayout: RelativeLayout,
    private val priceText: TextView
) : Runnable {
    override fun run() {
        // The database lookup stays on the calling thread; only the resulting Boolean is carried
        // into the UI-thread block.
        val notStored = DatabaseHolder.findBook(detail.documentId) == null
        activity.runOnUiThread {
            if (notStored) {
                actionText.text = PriceFormatter.getPriceText(activity.activityContext, detail)
                PriceFormatter.showPrices(activity, priceLayout, priceText, actionText, detail.price, detail.paperPrice)
            } else {
                actionText.text = activity.getString(R.string.read)
            }
        }
    }
}
