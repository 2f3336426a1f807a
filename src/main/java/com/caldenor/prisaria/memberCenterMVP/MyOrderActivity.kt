/*
 * Shows the user's orders in a swipe-to-refresh list, with one order's detail drawn into a shared
 * FrameLayout. onCreate builds a PageContext presenter, puts a status view into that frame and
 * starts loading on a background executor through OrdersLoader. Results arrive in onOrdersLoaded,
 * which fills the adapter or shows an empty or error state. The selected row lives in
 * positionBundle under CURRENT_ITEM, which is shared with the adapter and saved and restored
 * across recreation; on tablets the saved selection opens automatically. An "order_resend"
 * broadcast restarts MainActivity in a fresh task with the purchased items to download.
 */
package com.caldenor.prisaria.memberCenterMVP

import app.text2.OrderListAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.OrderListener
import app.transition.MultiTypeWrapper
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.prisaria.memberCenterMVP.view.OrderDetailView
import com.caldenor.network.beans.MyOrderDetailBean
import com.caldenor.network.Result
import com.caldenor.view.CommonStatusView
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import app.memberui.OrdersLoader
import app.memberui.PageContext
import app.contentstore.ui.SwipeRefreshAction
import app.util.DeviceInfo
import app.util.ToastUtils
import app.util.AppUtilsKt.scaleByDensity

class MyOrderActivity : BasePubuActivity(), OrderListener {

    lateinit var flOrderDetail: FrameLayout

    var orderDetailData: ArrayList<MyOrderDetailBean>? = null
    lateinit var rvOrderList: RecyclerView
    lateinit var srlOrderList: SwipeRefreshLayout
    var orderDetailView: OrderDetailView? = null
    lateinit var myOrderPresenter: PageContext
    var statusView: CommonStatusView? = null
    var orderAdapter: OrderListAdapter? = null
    /**
     * -1 means no row has been clicked yet, so showOrderDetail has no earlier row to refresh.
     */
    var lastPosition = -1
    /**
     * One key serves both positionBundle and the saved instance state, so the selection carries
     * over through recreation.
     */
    var CURRENT_ITEM = "current_item"
    var positionBundle = Bundle()

    val isOrderDetailShowing: Boolean
        get() {
            // The detail counts as open only on a small screen, or on a large screen in portrait,
            // and only when the frame holds any child, the status view included. Large screens in
            // landscape always report false, so back finishes the activity there.
            return if (MainApp.instance.isLargeScreen &&
                resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT ||
                !MainApp.instance.isLargeScreen
            ) {
                flOrderDetail.childCount != 0
            } else {
                false
            }
        }

    var resendReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "order_resend" -> {
                    // The serializable "shoppingBeans" extra is passed on as "shoppingBean".
                    // CLEAR_TASK with NEW_TASK clears the existing task, so MainActivity starts as
                    // its new root.
                    val guideUser = intent.getSerializableExtra("shoppingBeans")
                    val i = Intent(context, MainActivity::class.java).apply {

                        putExtra("purchased_download_books", true)
                        putExtra("shoppingBean", guideUser)
                        putExtra("AUTO_DOWNLOAD", false)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    startActivity(i)
                }
            }
        }
    }

    /**
     * Shows a toast (20 is the value passed to ToastUtils) and always returns true. Reached
     * through the presenter from setDetailTitle when the launch intent carries "lp_failed".
     */
    override fun isLoading(): Boolean {
        ToastUtils.showToast(
            this@MyOrderActivity,
            getString(R.string.makeSureLINEPayCorrect),
            20
        )
        return true
    }

    override fun onBackPressed() {
        if (isOrderDetailShowing && orderDetailView != null) {
            removeOrderDetail(orderDetailView as OrderDetailView)
            setDetailTitle(getString(R.string.OrderSearch)!!)
        } else {
            finish()
        }
    }

    fun loadOrders() {
        // Each call makes a one-thread executor that runs a single OrdersLoader and shuts down
        // once the loader finishes. The Ref holder and myOrderPresenter are passed to the loader,
        // and nothing here reads the holder afterwards.
        val es = Executors.newSingleThreadExecutor()
        val result = Ref.ObjectRef<Result<ArrayList<MyOrderDetailBean>>?>()
        es.submit(OrdersLoader(result, myOrderPresenter, 0))
        es.shutdown()
    }

    override fun onOrdersLoaded(data: ArrayList<MyOrderDetailBean>?, status: Boolean) {
        // The refresh spinner is stopped first, so it ends on success, on empty data and on
        // failure alike.
        srlOrderList.isRefreshing = false
        if (status) {
            if (data == null || data.size == 0) {
                statusView?.showEmptyMessage(getString(R.string.haventPurchasedAnything))
                // The empty message is drawn by the status view inside the detail frame, so the
                // frame must be visible for the message to show.
                flOrderDetail.visibility = View.VISIBLE
            } else {
                orderDetailData = data
                val isTablet = DeviceInfo.isTablet(context)
                // On data, the frame is hidden until showOrderDetail fills it.
                flOrderDetail.visibility = View.GONE

                val linearLayoutManager = LinearLayoutManager(context)
                rvOrderList!!.layoutManager = linearLayoutManager
                // The adapter gets positionBundle itself, so the adapter and the click listener
                // read and write the same stored selection.
                orderAdapter = OrderListAdapter(context, this, data, positionBundle)
                rvOrderList!!.adapter = orderAdapter
                orderAdapter!!.clickListener = orderItemListener

                if (isTablet) {
                    // The index comes from the saved selection, or 0 when none was saved. An index
                    // outside the reloaded list falls back to 0.
                    val selected = positionBundle.getInt(CURRENT_ITEM, DEFAULT_POSITION)
                        .let { if (it in data.indices) it else DEFAULT_POSITION }
                    val clickedData = data[selected]
                    showOrderDetail(
                        clickedData, selected,
                        isTablet
                    )
                }
                srlOrderList.isRefreshing = false
            }

        } else {
            // On failure, the status view shows state 3 with a retry action that repeats the same
            // load as loadOrders.
            statusView?.showStatus(3, ""){
                val es = Executors.newSingleThreadExecutor()
                val result = Ref.ObjectRef<Result<ArrayList<MyOrderDetailBean>>?>()
                es.submit(OrdersLoader(result, myOrderPresenter, 0))
                es.shutdown()
            }
        }
    }

    fun showOrderDetail(
        orderBean: MyOrderDetailBean,
        position: Int,
        isTablet: Boolean
    ) {
        // Only phones retitle the toolbar with the order id; tablets keep their current title.
        if (!isTablet) {
            setDetailTitle(
                String.format(
                    context.getString(R.string.OrderListItemTitle),
                    orderBean.orderid
                )
            )
        }

        // Removing the previous detail and the status view first keeps at most one detail in the
        // frame.
        if (orderDetailView != null) {
            flOrderDetail.removeView(orderDetailView)
        }
        if (statusView != null) {
            flOrderDetail.removeView(statusView)
        }

        orderDetailView = OrderDetailView(context, orderBean, flOrderDetail, this)

        if (DeviceInfo.isTablet(context)) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // On tablets the detail width is the screen width minus 320 dp, converted to pixels.
            // For example, a 1280 dp screen gives 960 dp.
            params.width = scaleByDensity(
                resources.configuration.screenWidthDp - 320,
                context
            )
            flOrderDetail.addView(orderDetailView, params)
        } else {
            flOrderDetail.addView(orderDetailView)
        }
        // Payload 1 rebinds the newly selected row as a partial update. Then the list scrolls to
        // that row, and the previously clicked row is rebound too.
        orderAdapter!!.notifyItemRangeChanged(position, 1, 1)
        rvOrderList!!.scrollToPosition(position)
        if (lastPosition != -1) {
            orderAdapter!!.notifyItemChanged(lastPosition)
        }

        flOrderDetail.visibility = View.VISIBLE
    }

    fun removeOrderDetail(view: OrderDetailView) {
        flOrderDetail.removeView(view)
        flOrderDetail.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created before setContentView and given this activity both as its
        // context and as its listener.
        val orderStatus = MultiTypeWrapper(12)
        myOrderPresenter = PageContext(context, this, orderStatus, this)
        setContentView(R.layout.my_order_activity)

        rvOrderList = findViewById<View>(com.caldenor.apt.priviren.R.id.rvOrderList) as RecyclerView
        flOrderDetail = findViewById<View>(R.id.flOrderDetail) as FrameLayout
        srlOrderList = findViewById<View>(R.id.srlOrderList) as SwipeRefreshLayout

        // clear views
        if (orderDetailView != null) {
            flOrderDetail.removeView(orderDetailView)
        }
        if (statusView != null) {
            flOrderDetail.removeView(statusView)
        }
        // The status view goes into the detail frame before loading starts, so both the empty and
        // the error states have somewhere to draw.
        statusView = CommonStatusView(this)
        flOrderDetail.addView(statusView)
        setDetailTitle(getString(R.string.OrderSearch)!!)

        loadOrders()
        // refresh listener
        srlOrderList.setColorSchemeResources(
            android.R.color.holo_red_light, android.R.color.holo_blue_light,
            android.R.color.holo_green_light, android.R.color.holo_orange_light
        )
        srlOrderList.setOnRefreshListener(SwipeRefreshAction(this))
        val filter = IntentFilter()
        filter.addAction("order_resend")
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts. The registration is
        // undone in onDestroy.
        registerReceiver(
            resendReceiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(resendReceiver)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Only the selected index is restored; when the key is absent, getInt yields 0.
        positionBundle.let {
            it.putInt(CURRENT_ITEM, savedInstanceState.getInt(CURRENT_ITEM))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CURRENT_ITEM, positionBundle.getInt(CURRENT_ITEM))
        super.onSaveInstanceState(outState)
    }

    private val orderItemListener = object : OrderListAdapter.OnOrderClickListener {
        override fun onItemClick(view: View, position: Int) {
            // The old selection is rebound before the new index is stored, so both the old and the
            // new rows redraw.
            orderAdapter?.notifyItemChanged(positionBundle.getInt(CURRENT_ITEM))
            positionBundle.putInt(CURRENT_ITEM, position)

            // The detail opens only when order data is present; lastPosition is updated either
            // way.
            if (orderDetailData != null && orderDetailData?.size != 0) {
                showOrderDetail(
                    orderDetailData!![position],
                    position,
                    DeviceInfo.isTablet(context)
                )
            }
            lastPosition = position
        }
    }

    fun setDetailTitle(tile: String) {
        // Besides setting the title and back listener, each call re-checks the "lp_failed" launch
        // extra. This method is called from onCreate, from back presses and from phone detail
        // views, so the presenter's isLoading runs again on each of those calls while the extra is
        // set.
        val listener = OrderTitleBackListener(this)
        findViewById<BaseGlobalToolBar>(R.id.titleBar)!!.setOrderDetailBackButtonAndTitle(
            tile,
            listener
        )

        if (intent.getBooleanExtra("lp_failed", false)) {

            myOrderPresenter.listPresenter.isLoading()
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
