/*
 * Shows the shopping cart held in ObjectHolder's primary list and lets the user set options per
 * item, delete checked items and start checkout. onCreate binds the views and registers a receiver
 * for checkout-finish and login broadcasts. It then builds a CartAdapter and starts background
 * loads for the cart and for the already-bought list. The toolbar and button handlers call back
 * into deleteCheckedItems and startCheckout. CartAdapter copies primary into visibleItems when it
 * is built, so a change to primary shows only after resetAdapter makes a new adapter. The spinner
 * listeners write choices straight back into primary by row index, so the rows and primary are
 * expected to share order.
 */
package com.caldenor.prisaria

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.player.ActionClickListener
import app.player.ActionRunnable2
import app.player.ClickDispatcher
import app.player.ClickDispatcher2
import app.player.WindowHolder
import app.player.VideoShowManager
import app.task.ShoppingLoadTask
import app.access.EventHub
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.CategoryManager
import app.util.ImageLoader
import app.account.LoginManager
import app.bookshelf.folder.DatabaseHolder
import app.cache3.ObjectHolder
import app.click.ViewActionClickListener
import app.prisaria.listeners.CartDeleteModeHandler
import app.bookcase6.UiStyles
import elmetec.fetchCurrencyInfo
import com.caldenor.shopping.OrderType

import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.shopping.ShoppingBean
import com.caldenor.view.PubuGridLayoutManager

import java.util.LinkedHashSet
import java.util.concurrent.Executors

class ShoppingCartActivity : BasePubuActivity() {
    /**
     * Set to this in onCreate. updateTotal, the spinner listeners and the adapter dereference it
     * with !!, so none of them may run before onCreate.
     */
    var activity: ShoppingCartActivity? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: PubuGridLayoutManager? = null
    var cartAdapter: CartAdapter? = null
    private var shoppingDetail: TextView? = null
    private var deleteSureButton: Button? = null
    private var noDataText: TextView? = null
    private var checkoutButton: Button? = null
    private var shoppingDollars: TextView? = null
    private var shoppingLocaleDetail: TextView? = null
    private var shoppingLocaleDollers: TextView? = null
    /**
     * Registered in onCreate and unregistered in onDestroy. It handles the three actions added to
     * the filter there.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "finish_shopping") {
                // The cart is emptied only when the sender reports success, but the screen closes
                // either way.
                if (intent.hasExtra("successful") && intent.getBooleanExtra("successful", false)) {
                    ObjectHolder.getInstance().clearShoppingCart()
                }
                finish()
            }
            // Paid with the download offer (PaymentActivity): the bookcase opens on the bought items and offers them, as an order's
            // resend does (MyOrderActivity).
            if (action == "finish_shopping_download_books") {
                // Copied before clearShoppingCart so that the bought items still reach
                // MainActivity after the cart is emptied.
                val bought = ArrayList(ObjectHolder.getInstance().primary)
                if (intent.getBooleanExtra("successful", false)) {
                    ObjectHolder.getInstance().clearShoppingCart()
                }
                startActivity(Intent(context, MainActivity::class.java).apply {
                    putExtra("purchased_download_books", true)
                    putExtra("shoppingBean", bought)
                    // NEW_TASK with CLEAR_TASK clears the current task, so MainActivity starts as
                    // its root.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                finish()
            }
            if (action == "action_member_state_change") {
                // After a login change the cart is reloaded off the main thread, but only when
                // login info is present. A logout leaves the shown list as it is.
                if (LoginManager.getInstance().hasLoginInfo(this@ShoppingCartActivity.context)) {
                    // Uses one single-thread executor per load. shutdown lets the submitted task
                    // finish and then releases the thread.
                    val service = Executors.newSingleThreadExecutor()
                    service.submit(ShoppingLoadTask(this@ShoppingCartActivity))
                    service.shutdown()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        this.setContentView(R.layout.shoppingcart)
        deleteSureButton = findViewById<View>(R.id.btnDeleteSure) as Button
        noDataText = findViewById<View>(R.id.txtNoData) as TextView
        shoppingDetail = findViewById<View>(R.id.shopping_detail) as TextView
        recyclerView = findViewById<View>(R.id.itemView) as RecyclerView
        checkoutButton = findViewById<View>(R.id.checkout_control) as Button
        shoppingDollars = findViewById<View>(R.id.shopping_dollers) as TextView
        shoppingLocaleDetail = findViewById<View>(R.id.shopping_locale_detail) as TextView
        shoppingLocaleDollers = findViewById<View>(R.id.shopping_locale_dollers) as TextView
        val title: BaseGlobalToolBar = findViewById(R.id.title_bar)
        // The toolbar gets the cart title plus the handlers for its normal and delete-mode
        // buttons.
        title.setBtnDeleteMode(
            this@ShoppingCartActivity.getString(R.string.ShoppingCart),
            ClickDispatcher2(this@ShoppingCartActivity),
            CartDeleteModeHandler(this@ShoppingCartActivity)
        )
        initBaseViews(this)
        // The confirm-delete and checkout buttons both dispatch back to this activity.
        deleteSureButton?.setOnClickListener(ClickDispatcher(this@ShoppingCartActivity))
        checkoutButton?.setOnClickListener(ActionClickListener(this@ShoppingCartActivity))
        // Uses one column normally and two when the app reports an extra-large screen.
        var columns = 1
        if (MainApp.instance.isXLargeScreen) {
            columns = 2
        }
        layoutManager = PubuGridLayoutManager(
            ShoppingCartActivity::class.java,
            this@ShoppingCartActivity,
            columns
        )
        recyclerView!!.setLayoutManager(layoutManager)
        // Detach a floating video view left over from another screen
        val vsm: WindowHolder? = VideoShowManager.windowHolder
        if (vsm != null) {
            val pipview: View? = VideoShowManager.pipView
            if (pipview != null) {
                // The view is removed from the window manager only while it still has a parent.
                // pipView is cleared either way, and every non-null visibility listener is called
                // with true.
                if (pipview.getParent() != null) {
                    vsm.windowManager.removeView(pipview)
                }
                VideoShowManager.pipView = null
                val video_show_manager_change: Iterator<EventHub.VisibilityListener?> =
                    EventHub.getInstance().visibilityListeners.iterator()
                while (video_show_manager_change.hasNext()) {
                    val listener: EventHub.VisibilityListener? = video_show_manager_change.next()
                    if (listener != null) {
                        listener.onVisibilityChanged(true)
                    }
                }
            }
        }
        AnalyticsTracker.getInstance()
        BugReportLogger.initSettings()
        val intentFilter = IntentFilter()
        intentFilter.addAction("finish_shopping")
        intentFilter.addAction("finish_shopping_download_books")
        intentFilter.addAction("action_member_state_change")
        registerReceiver(receiver, intentFilter)
        (BugReportLogger).logToFileAsync(
            this@ShoppingCartActivity,
            "user",
            "open ShoppingCartActivity  "
        )
        // Builds the first adapter from whatever primary holds now. Later reloads, such as the
        // request-code 101 result, replace it through resetAdapter.
        resetAdapter()
        if (LoginManager.getInstance().hasLoginInfo(this@ShoppingCartActivity)) {
            val service = Executors.newSingleThreadExecutor()
            service.submit(ShoppingLoadTask(this@ShoppingCartActivity))
            service.shutdown()
        }
        // Starts the already-bought load in the background. updateTotal then shows the total of
        // the list as it is now.
        loadAlreadyBought()
        updateTotal()
        UiStyles.setTransparentStatusBar(this)
    }

    /**
     * Runs on every key press, not only back. It refreshes the adapter and clears the hide-spinner
     * and already-bought flags on each visible item, then falls through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (cartAdapter == null) {
            return super.onKeyDown(keyCode, event)
        }
        cartAdapter!!.notifyDataSetChanged()
        if (cartAdapter!!.visibleItems != null) {
            for (bookDetailBean in cartAdapter!!.visibleItems!!) {
                bookDetailBean.setHideSpinner(false)
                bookDetailBean.setCheckAlreadyBuy(false)
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    // True when no adapter or no item list has been set up yet
    fun isCartListEmpty(): Boolean {
        // A list with zero items still counts as not empty here. Only a missing adapter or a
        // missing list gives true.
        if (cartAdapter != null) {
            if (cartAdapter!!.visibleItems != null) {
                return false
            }
        }
        return true
    }

    /**
     * Each call builds a new CartAdapter, which re-reads and deduplicates primary, and starts it
     * outside edit mode.
     */
    fun resetAdapter() {
        cartAdapter = CartAdapter()
        recyclerView!!.setAdapter(cartAdapter)
        cartAdapter!!.setEditMode(false)
    }

    /**
     * Leaves delete mode by showing the checkout bar and hiding the action bar. With sure true,
     * the checked items are removed. Then all remaining items are unchecked and the list is
     * rebuilt.
     */
    fun deleteCheckedItems(sure: Boolean) {
        findViewById<View>(R.id.checkout_layout).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.control_actionbar)
            .setVisibility(View.GONE)
        if (sure) {
            // With sure true and an empty cart the method returns here, before the unchecking and
            // adapter rebuild below.
            if (ObjectHolder.getInstance().primary.size == 0) {
                return
            }
            // The category path is taken from the first cart item only.
            AnalyticsTracker.getInstance().sendCheckoutOptions(
                "3",
                "",
                CategoryManager.getInstance()
                    .getCategoryPath(
                        ObjectHolder.getInstance().primary
                            .get(0).categoryId
                    ),
                "remove"
            )
            // Copies the check state from the adapter's rows onto primary by matching productId,
            // because the rows are what the user ticked.
            for (bookDetailBean in ObjectHolder.getInstance().primary) {
                if (cartAdapter != null && cartAdapter!!.visibleItems != null) {
                    for (b_ in cartAdapter!!.visibleItems!!) {
                        if (bookDetailBean.productId == b_.productId) {
                            bookDetailBean.isChecked = b_.isChecked
                        }
                    }
                }
            }
            val notLike: ObjectHolder? = ObjectHolder.getInstance()
            // secondary is reset and filled with the checked items first, and only then are those
            // removed from primary. Removing from primary while iterating primary itself would
            // fail with a concurrent modification error.
            notLike!!.secondary = ArrayList()
            val items: ArrayList<ShoppingBean>? = notLike.primary
            if (items != null) {
                for (bookDetailBean in items) {
                    if (bookDetailBean.isChecked) {
                        notLike.secondary.add(bookDetailBean)
                    }
                }
                for (bookDetailBean in notLike.secondary as ArrayList<ShoppingBean>) {
                    notLike.primary.remove(bookDetailBean)
                    // Each removed item is also removed from the stored cart under the current
                    // account label.
                    DatabaseHolder.removeShoppingBean(
                        LoginManager.getInstance().accountLabel,
                        bookDetailBean
                    )
                }
            }
            updateTotal()
            // After the last item is deleted, the empty-cart text is shown.
            if (ObjectHolder.getInstance().primary.size == 0) {
                noDataText!!.setVisibility(View.VISIBLE)
            }
        }
        val notLike: ObjectHolder = ObjectHolder.getInstance()
        if (notLike.primary != null) {
            // Clears every check so that the next delete mode starts with nothing ticked.
            for (n in notLike.primary.indices) {
                (notLike.primary.get(n) as ShoppingBean).isChecked = false
            }
        }
        resetAdapter()
        cartAdapter!!.setEditMode(false)
    }

    /**
     * Does nothing when primary is null. The NT$ total is set at once, and fetchCurrencyInfo then
     * either hides the local-currency views or fills them.
     */
    fun updateTotal() {
        if (ObjectHolder.getInstance().primary == null) return
        shoppingDetail!!.setText(activity!!.resources.getString(R.string.RedirectCheckPaymentItemLabel))
        shoppingDollars!!.setText("NT$" + ObjectHolder.getInstance().sumPrices())

        // The bracket opens in one view and closes in the other. With code USD, symbol $ and price
        // 3.1, the first view reads "(" plus the Approximately text and the second reads
        // "USD$3.1)".
        fetchCurrencyInfo(this@ShoppingCartActivity,
            ObjectHolder.getInstance().sumPrices(),
            hideViewCallBack = {
                shoppingLocaleDetail?.setVisibility(View.GONE)
                shoppingLocaleDollers?.setVisibility(View.GONE)
            },
            completeCallBack = { price, symbol, currencyCode ->
                shoppingLocaleDetail?.setVisibility(View.VISIBLE)
                shoppingLocaleDetail?.setText("(" + getString(R.string.Approximately))
                shoppingLocaleDollers?.setVisibility(View.VISIBLE)
                shoppingLocaleDollers?.setText("$currencyCode$symbol$price)")
            })
    }

    /**
     * Sends the whole primary list as a retail order. Request code 100 is handled in
     * onActivityResult.
     */
    fun startCheckout() {
        val intent: Intent = Intent()
        intent.setClass(this@ShoppingCartActivity, CheckoutActivity::class.java)
        intent.putExtra("checkoutType", OrderType.RETAIL)
        intent.putExtra("shoppingBeans", ObjectHolder.getInstance().primary)
        startActivityForResult(intent, 100)
    }

    /**
     * Runs ActionRunnable2 off the main thread with the same submit-then-shutdown pattern as the
     * cart load.
     */
    fun loadAlreadyBought() {
        val service = Executors.newSingleThreadExecutor()
        service.submit(ActionRunnable2(this))
        service.shutdown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) when (requestCode) {
            100 -> {
                // When checkout reports setroot, its data is passed on to this screen's caller and
                // the screen closes.
                if (data != null && data.hasExtra("setroot")) {
                    this.setResult(RESULT_OK, data)
                    this.finish()
                }
            }

            101 -> {
                // Reloads the cart, then refreshes the total and rebuilds the adapter so that the
                // new list is copied into it.
                ObjectHolder.getInstance().loadShoppingCart()
                updateTotal()
                resetAdapter()
            }
        }
    }

    /**
     * Writes the amount spinner's choice into the primary item at the row index fixed at bind
     * time.
     */
    private inner class ShoppingCountSelectListener(
        private val bookAmount: Array<String>,
        private val adapter: CartAdapter,
        private val position: kotlin.Int
    ) :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: kotlin.Int, id: Long) {
            // The parameter position is the spinner entry, while this.position is the cart row.
            // Entry p stores a count of p+1, so entry 2 means 3 copies.
            view?.setBackgroundColor(activity!!.resources.getColor(android.R.color.transparent))
            (ObjectHolder.getInstance().primary.get(this.position) as ShoppingBean).setShoppingBookCount(
                position + 1
            )
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    private inner class TermSelectListener(private val position: kotlin.Int) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: kotlin.Int, id: Long) {
            // Entry 0 marks the item as for this term and entry 1 clears that. Any other entry
            // changes nothing.
            when (position) {
                0 -> (ObjectHolder.getInstance().primary.get(this.position) as ShoppingBean).isThisTerm =
                    true

                1 -> (ObjectHolder.getInstance().primary.get(this.position) as ShoppingBean).isThisTerm =
                    false
            }
            selectedItemView?.setBackgroundColor(activity!!.resources.getColor(android.R.color.transparent))
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * A spinner adapter over plain labels. getItem and getItemId return no data, so a selection
     * can only be read by its position.
     */
    private inner class OptionAdapter(private val weekLabels: ArrayList<String>) : BaseAdapter() {
        override fun getCount(): kotlin.Int {
            return weekLabels.size
        }

        override fun getItem(position: kotlin.Int): kotlin.Any? {
            return null
        }

        override fun getItemId(position: kotlin.Int): Long {
            return 0
        }

        override fun getView(position: kotlin.Int, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call, and convertView is not used.
            val layoutInflater = LayoutInflater.from(activity)
            val view = layoutInflater.inflate(R.layout.spinner_row, null)
            val weekLabel: TextView? = view.findViewById(R.id.txtWeekSelect)
            weekLabel!!.setText(weekLabels.get(position))
            return view
        }
    }

    /**
     * Lists the cart for the RecyclerView. alreadyBoughtDetails and productIds start empty and are
     * read on each bind: the first drives the already-bought badge, the second decides which rows
     * get an amount spinner.
     */
    inner class CartAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
        var alreadyBoughtDetails: ArrayList<ElementDetail> = ArrayList()
        var productIds: ArrayList<String?> = ArrayList()
        /**
         * Read once when the adapter is built. The dedupe below edits whatever list primary
         * returned, in place.
         */
        val cartItems: ArrayList<ShoppingBean>? = ObjectHolder.getInstance().primary
        private var editable = false
        var visibleItems: ArrayList<ShoppingBean>? = null

        init {
            if (cartItems != null) {
                // Remove later entries that repeat an earlier product id
                for (n in 0 until cartItems.size - 1) {
                    // Worked example: ids A,B,A,B become A,B,B at n=0 (the later A is dropped),
                    // then A,B at n=1. At n=2 the inner range is empty, so the loop ends safely
                    // even though the outer range was fixed at the start.
                    for (i in cartItems.size - 1 downTo n + 1) {
                        if (cartItems.get(i).productId == cartItems.get(n).productId) {
                            cartItems.removeAt(i)
                        }
                    }
                }
                // The set then drops any item equal to an earlier one while keeping order. When
                // primary is null, visibleItems stays null and getItemCount returns 0.
                val uniqueElements: LinkedHashSet<ShoppingBean> = LinkedHashSet<ShoppingBean>(cartItems)
                visibleItems = ArrayList<ShoppingBean>(uniqueElements)
            }
        }

        /**
         * Edit mode shows the check icons and makes the rows clickable. Every row is rebound.
         */
        fun setEditMode(mode: Boolean) {
            editable = mode
            notifyDataSetChanged()
        }

        override fun getItemCount(): kotlin.Int {
            return if (visibleItems == null) 0 else visibleItems!!.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, n: kotlin.Int): RecyclerView.ViewHolder {
            return CartViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.shoppingcart_gridview_row,
                    viewGroup,
                    false
                )
            )
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, n: kotlin.Int) {
            val holder = viewHolder as CartViewHolder
            if (visibleItems == null) return
            if (visibleItems!!.isEmpty()) return
            // Types 6 and 7 use the show placeholder and all other types use the book placeholder.
            // The placeholder is used both for an empty URL and as the loader's fallback.
            val coverDrawable: Int =
                if (visibleItems!!.get(n).getType() == "6" || visibleItems!!.get(n).getType() == "7") {
                    R.drawable.default_pubushow_cover
                } else {
                    R.drawable.default_book
                }
            // The small cover is preferred, and the large one is used only when the small one is
            // null. If the result is null or empty, the placeholder is used.
            val imgUrl: String? =
                if (visibleItems!!.get(n).coverImageUrl == null) {
                    visibleItems!!.get(n).largeCoverImageUrl
                } else {
                    visibleItems!!.get(n).coverImageUrl
                }
            if (imgUrl != null && imgUrl.length > 0) {
                ImageLoader.loadUrlCached(
                    activity,
                    imgUrl,
                    holder.coverView,
                    coverDrawable
                )
            } else {
                holder.coverView!!.setImageResource(coverDrawable)
            }
            holder.titleView!!.setText(visibleItems!!.get(n).title)
            holder.priceView!!.setText("$" + visibleItems!!.get(n).price)
            // Hidden first because holders are reused, then shown if any already-bought detail has
            // this productId.
            holder.alreadyBuyView!!.setVisibility(View.GONE)
            for (ed in alreadyBoughtDetails) {
                if (visibleItems!!.get(n).productId == ed.productId) {
                    holder.alreadyBuyView!!.setVisibility(View.VISIBLE)
                }
            }
            // The row index is stored as a string tag, as it is for the spinners below.
            holder.itemLayout!!.setTag("" + n)
            if (editable) {
                holder.checkIcon!!.setVisibility(View.VISIBLE)
                holder.itemLayout!!.setOnClickListener(ViewActionClickListener(n, this, holder))
                // The check state is read from primary at index n, not from visibleItems, so this
                // relies on both lists sharing order.
                if ((ObjectHolder.getInstance().primary.get(n) as ShoppingBean).isChecked) {
                    holder.checkIcon!!.setImageResource(R.drawable.check_on)
                } else {
                    holder.checkIcon!!.setImageResource(R.drawable.check_off)
                }
            } else {
                holder.checkIcon!!.setVisibility(View.GONE)
            }
            // The term labels are rebuilt from resources on every bind.
            val days = ArrayList<String>()
            for (day in activity!!.resources.getStringArray(R.array.week_arrays)) {
                days.add(day)
            }
            val termAdapter: OptionAdapter = OptionAdapter(days)
            holder.termSpinner!!.setAdapter(termAdapter)
            holder.termSpinner!!.setTag("" + n)
            holder.termSpinner!!.setOnItemSelectedListener(
                TermSelectListener(
                    n
                )
            )
            // Selects entry 0 when the item is for this term and entry 1 otherwise, including when
            // n is past the end of primary.
            val bookBeans: ArrayList<ShoppingBean>? =
                ObjectHolder.getInstance().primary as ArrayList<ShoppingBean>?
            if (bookBeans != null && n < bookBeans.size && bookBeans.get(n).isThisTerm) {
                holder.termSpinner!!.setSelection(0)
            } else {
                holder.termSpinner!!.setSelection(1)
            }
            // The term choice is shown only for magazine programs whose spinner is not hidden.
            if (visibleItems!!.get(n).isMagazineProgram && !visibleItems!!.get(n).isHideSpinner) {
                holder.termLayout!!.setVisibility(View.VISIBLE)
            } else {
                holder.termLayout!!.setVisibility(View.GONE)
            }
            val bookAmountString: Array<String> = activity!!.resources.getStringArray(R.array.book_amount)
            val bookAmounts = ArrayList<String>()
            for (bookAmount in bookAmountString) {
                bookAmounts.add(bookAmount)
            }
            val bookAmountAdapter: OptionAdapter = OptionAdapter(bookAmounts)
            // The amount spinner is set up only when this productId is in productIds. Each
            // non-matching id before a match hides the amount layout, and a match binds the
            // spinner and stops the loop.
            for (i in productIds.indices) {
                if (visibleItems!!.get(n).productId == productIds.get(i)) {
                    holder.amountSpinner!!.setAdapter(bookAmountAdapter)
                    holder.amountSpinner!!.setTag("" + n)
                    holder.amountSpinner!!.setOnItemSelectedListener(
                        ShoppingCountSelectListener(
                            bookAmountString, this, n
                        )
                    )
                    // Count k selects entry k-1, so a count of 3 selects entry 2. A count of 1
                    // gives entry 0 on either branch.
                    if (visibleItems!!.get(n).shoppingBookCount == 1) {
                        holder.amountSpinner!!.setSelection(0)
                    } else {
                        holder.amountSpinner!!.setSelection(visibleItems!!.get(n).shoppingBookCount - 1)
                    }
                    if (visibleItems!!.get(n).isHideSpinner) {
                        holder.amountLayout!!.setVisibility(View.GONE)
                    } else {
                        holder.amountLayout!!.setVisibility(View.VISIBLE)
                    }
                    break
                } else {
                    holder.amountLayout!!.setVisibility(View.GONE)
                }
            }
        }

        /**
         * Looks up each child view once, when the row is inflated. The casts throw if the row
         * layout lacks one of these ids or uses another view type for it.
         */
        inner class CartViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var titleView: TextView? = null
            var priceView: TextView? = null
            var coverView: ImageView? = null
            var itemLayout: RelativeLayout? = null
            var termLayout: LinearLayout? = null
            var checkIcon: ImageView? = null
            var termSpinner: Spinner? = null
            var amountLayout: LinearLayout? = null
            var amountSpinner: Spinner? = null
            var alreadyBuyView: TextView? = null

            init {
                titleView = view.findViewById<View>(R.id.textView_title) as TextView
                priceView = view.findViewById<View>(R.id.textView_price) as TextView
                coverView = view.findViewById<View>(R.id.iv_bookcover) as ImageView
                termLayout = view.findViewById<View>(R.id.llselectterm) as LinearLayout
                checkIcon = view.findViewById<View>(R.id.item_check) as ImageView
                termSpinner = view.findViewById<View>(R.id.spinnerterm) as Spinner
                amountLayout = view.findViewById<View>(R.id.llSelectBookAmount) as LinearLayout
                amountSpinner = view.findViewById<View>(R.id.spBookAmount) as Spinner
                alreadyBuyView = view.findViewById<View>(R.id.tvAlreadyBuy) as TextView
                itemLayout = view.findViewById<View>(R.id.relativeLayout1) as RelativeLayout
            }
        }
    }

    companion object {
        const val defaultFlag: kotlin.Int = 0
    }
}
