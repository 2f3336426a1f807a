/*
 * Shows a list of redeemable rewards read from a cached JSON file and lets the user redeem those
 * the stored point balance covers. onCreate sets up the toolbar and a vertical RecyclerView, then
 * loadRedeemItems parses the cache into RedeemNowShowItem rows and installs a RedeemAdapter. If
 * parsing yields no list, the work goes to a UiDispatchTask on a one-off background executor
 * instead. The adapter and loadRedeemItems both read the balance from the same preference entry,
 * keyed by the logged-in user. Confirming the dialog from showConfirmDialog either finishes the
 * screen with a result or sets needsRefresh, which onDestroy turns into an EventHub change notice.
 */
package com.caldenor

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.access.EventHub
import app.account.LoginManager
import app.bookcase6.UiStyles
import app.cache.FileStorage
import app.network.RedeemListToken
import app.player.ClickDispatcher4
import app.player.ClickListener
import app.redeem.PrefsHelper
import app.redeem.RedeemSortComparator
import app.redeem.UiDispatchTask
import app.redeem.ViewInflater
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.BugReportLogger
import app.util.ImageLoader
import app.util.ProgressDialogHelper
import app.util.ViewUtils
import elmetec.AdManager
import com.google.gson.Gson
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.library.R
import com.caldenor.network.beans.RedeemBean
import dialog.ConfirmDialogFragment
import java.util.Objects
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

class RedeemNowActivity : BasePubuActivity() {
    /**
     * Read from the launching intent. When true, the list is sorted and cut to affordable items,
     * and onDestroy sends no change notice.
     */
    var isFromCheckout = false
    /**
     * Set by RedeemDialogListener after a non-URL redeem is confirmed, and checked in onDestroy.
     */
    var needsRefresh = false
    var helper = AdManager()
    var termConverter = ProgressDialogHelper()

    /**
     * Positions map as follows: 0 is the header, 1 to items.size are items at index position-1,
     * and the last position is a spare row bound with no data. With two items, itemCount is 4, and
     * position 3 gives index 2, which fails the bounds check.
     */
    inner class RedeemAdapter(private var activity: FragmentActivity, items: ArrayList<RedeemNowShowItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val HEAD_TYPE = 0
        private var REDEEM_TYPE = 1
        private var items = ArrayList<RedeemNowShowItem>()

        init {
            this.items = items
        }

        // One header row, the items, and one trailing row
        override fun getItemCount(): Int {
            return items.size + 2
        }

        override fun getItemViewType(position: Int): Int {
            // The trailing row also gets REDEEM_TYPE, so it is built as an item holder but left
            // unfilled.
            return if (position == 0) HEAD_TYPE else REDEEM_TYPE
        }

        inner class RedeemItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var icon: ImageView = view.findViewById(R.id.iv_redeem_icon)
            var titleView: TextView = view.findViewById(R.id.tv_redeem_title)
            var contentView: TextView = view.findViewById(com.example.pubushow.R.id.tv_content)
            var redeemButton: Button = view.findViewById(R.id.btn_redeem)
        }

        inner class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var clickArea: LinearLayout = view.findViewById(R.id.ll_click_how_to_get_point)
            var pointsView: TextView = view.findViewById(R.id.tv_point)

            init {
                // Hidden as soon as the holder is built, before any binding.
                clickArea.visibility = View.GONE
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The flag is false for the trailing row. It is also false for every row, header
            // included, when the list is empty and itemCount is 2.
            ViewUtils.setVisibleOrInvisible(itemCount != 2 && (position != itemCount - 1), holder.itemView)
            val adapterPos = position - 1
            // The item index is boxed in an IntRef so the click listener receives it along with
            // the adapter and the activity.
            val positionRef = Ref.IntRef()
            positionRef.element = adapterPos
            if (holder is RedeemItemViewHolder && adapterPos >= 0 && adapterPos < items.size) {
                val iconUrl = items[adapterPos].bookIconUrl
                // An empty URL falls back to a bundled drawable.
                if (iconUrl.isNotEmpty()) {
                    ImageLoader.loadUrl(holder.icon.getContext(), iconUrl, holder.icon)
                } else {
                    holder.icon.setImageResource(com.caldenor.apt.priviren.R.drawable.money)
                }

                holder.titleView.text = items[adapterPos].title
                holder.contentView.text = items[adapterPos].content

                val ctx = this@RedeemNowActivity.context
                val user = LoginManager.getInstance().accountInfo.userId
                // The balance is read per user with -1 as the last argument. Both the button state
                // and the click listener depend on it covering the item price.
                val balance = PrefsHelper.readLongPreference("pubu_user_ad_pref", user, ctx.applicationContext, ZERO_VALUE, "ad_user_balance", -1L)
                UiStyles.setButtonState(this@RedeemNowActivity.context, (balance >= items[adapterPos].price), holder.redeemButton)
                // Only affordable items get a click listener.
                if (balance >= items[adapterPos].price) {
                    val clickListener = ClickListener(this, this@RedeemNowActivity, positionRef)
                    holder.redeemButton.setOnClickListener(clickListener)
                }
            }

            if (holder is HeadViewHolder) {
                val ctx = this@RedeemNowActivity.context
                val user = LoginManager.getInstance().accountInfo.userId
                val balance = PrefsHelper.readLongPreference("pubu_user_ad_pref", user, ctx.applicationContext, 0, "ad_user_balance", -1L)
                // Negative balances are displayed as 0.
                holder.pointsView.text = AppUtils.formatThousands(if (balance < 0L) 0L else balance)
                holder.clickArea.setOnClickListener(ClickDispatcher4(this@RedeemNowActivity))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The header layout is used for HEAD_TYPE, and the item layout for every other
            // position, including the trailing row.
            return if (viewType == HEAD_TYPE) {
                val view = ViewInflater.inflate2(parent, R.layout.redeem_now_head_item, parent, false)
                HeadViewHolder(view)
            } else {
                val view = ViewInflater.inflate2(parent, R.layout.redeem_now_item, parent, false)
                RedeemItemViewHolder(view)
            }
        }

        // Read by the redeem click listener: the hosting activity and the shown items.
        val tvideoInterface: FragmentActivity get() = activity
        val dataList: ArrayList<RedeemNowShowItem> get() = items
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_now)
        findViewById<BaseGlobalToolBar>(R.id.title_bar)
                .setBtnBackMode(context.getString(R.string.pt_ptStore))
        isFromCheckout = intent.getBooleanExtra("isFromCheckoutPage", false)
        val tracker = AnalyticsTracker.getInstance()
        // Throws NullPointerException if the tracker instance is null. The result is not otherwise
        // used.
        Objects.requireNonNull<AnalyticsTracker?>(tracker)
        if (isFromCheckout) {
            BugReportLogger.initSettings()
        } else {
            BugReportLogger.initSettings()
        }
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_redeem).layoutManager = layoutManager
        // The adapter is attached inside loadRedeemItems, not here.
        loadRedeemItems(this, isFromCheckout, this@RedeemNowActivity.context)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A change notice is sent only when the screen was not opened from checkout and a redeem
        // was confirmed.
        if (isFromCheckout) return
        if (!needsRefresh) return
        EventHub.getInstance().dispatchChange(true)
    }

    /**
     * content holds the price followed by the localized suffix. price is kept separately for the
     * balance checks.
     */
    data class RedeemNowShowItem(var id: Int, var title: String?, var content: String, var type: Int, var bookIconUrl: String, var price: Int)

    /**
     * Reads the cached list and, on success, replaces the RecyclerView adapter. Any read or parse
     * exception is printed and treated as no data.
     */
    fun loadRedeemItems(activity: FragmentActivity, checkBalance: Boolean, context: Context) {
        var items: ArrayList<RedeemBean>?
        try {
            val json = FileStorage.readFile(context, "adx_redeem_file")
            val type = RedeemListToken().type
            // For an empty file, Gson returns null, which the non-null cast rejects with an
            // exception, so that case also ends in the null branch.
            items = Gson().fromJson<Any>(json, type) as ArrayList<RedeemBean>
        } catch (e: Exception) {
            e.printStackTrace()
            items = null
        }

        val arrayList = ArrayList<RedeemNowShowItem>()

        if (items == null) {
            // With no list, a single-thread executor runs one UiDispatchTask and shuts down after
            // it. No adapter is set on this path.
            val executor = Executors.newSingleThreadExecutor()
            executor.submit(UiDispatchTask(this@RedeemNowActivity, activity, activity, checkBalance))
            executor.shutdown()
            return
        }

        // When coming from checkout, only items the user can afford are listed
        for (item in if (checkBalance) items.sortedWith(RedeemSortComparator.INSTANCE) else items) {
            val id = item.id.toInt()
            val title = getTermString(item.name)
            val content = item.price.toString() + " " + context.getString(R.string.pt_suffix)
            val type = item.type.toInt()
            val bookIconUrl = item.img
            val price = item.price.toInt()
            val showItem = RedeemNowShowItem(id, title, content, type, bookIconUrl, price)
            // The balance is read again for each item. Example: with a balance of 500, items
            // priced 300 and 800 yield one row.
            if (checkBalance) {
                val price2 = item.price.toLong()
                val userId = LoginManager.getInstance().accountInfo.userId
                val version = context.applicationContext
                val balance = PrefsHelper.readLongPreference("pubu_user_ad_pref", userId, version, ZERO_VALUE, "ad_user_balance", -1L)
                if (price2 <= balance) arrayList.add(showItem)
            }
            // Without the balance check, every parsed item is listed in file order.
            if (!checkBalance) arrayList.add(showItem)
        }
        val adapter: RedeemAdapter = RedeemAdapter(activity, arrayList)
        findViewById<RecyclerView>(R.id.rv_redeem).adapter = adapter
    }

    /**
     * Decides what confirming the dialog does; cancelling does nothing.
     */
    class RedeemDialogListener(val isUrlRedeem: Boolean, val activity: RedeemNowActivity) : ConfirmDialogFragment.ConfirmListener {
        override fun onCancel() {
        }

        override fun onConfirm() {
            if (isUrlRedeem) {
                // For a URL redeem, result code 6363 is reported to the caller and the screen
                // closes.
                activity.setResult(6363)
                activity.finish()
            } else {
                // For other redeems, the screen stays open, and onDestroy later sends the change
                // notice.
                activity.needsRefresh = true
            }
        }
    }

    /**
     * Shows a confirm dialog titled with the app name and an OK button; a null message is shown as
     * empty. The listener is attached after showDialog is called.
     */
    fun showConfirmDialog(activity: FragmentActivity, message: String?, isUrlRedeem: Boolean) {
        val dialog = ConfirmDialogFragment()
        dialog.showDialog(
                context.getString(R.string.app_name),
                message ?: "",
                context.getString(R.string.OK),
                "",
                "",
                activity.supportFragmentManager, false)
        dialog.setListener(RedeemDialogListener(isUrlRedeem, this@RedeemNowActivity))
    }

    companion object {
        /**
         * Passed as the fourth argument to readLongPreference when building the list and binding
         * item rows; the header passes a literal 0 there.
         */
        const val ZERO_VALUE = 0
    }
}
