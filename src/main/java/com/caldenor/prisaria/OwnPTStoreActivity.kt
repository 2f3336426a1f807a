/*
 * Shows the user's point balance and a list of point history rows in a RecyclerView, switchable
 * between two modes (DEFAULT_PT_TYPE and 1) by tab buttons. loadData installs a fresh
 * RecyclerAdapter for the chosen mode, restarts the single-thread executor and submits a
 * HistoryLoadTask that is handed that adapter, while RecyclerAdapter.updateItems replaces its
 * rows. The adapter puts a term header, a head row and a trailing invisible row around the items.
 * The activity's own OwnPTStoreView and tab view sit over the list, and the scroll listener moves
 * them so they track the first row. EventHub change notices reload mode 1, and onResume refreshes
 * the balance from preferences.
 */
package com.caldenor.prisaria

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.prisaria.view.OwnPTStoreBtnTapsView
import com.caldenor.prisaria.view.OwnPTStoreView
import com.caldenor.view.PubuGridLayoutManager

import app.access.EventHub
import app.access.EventHub.ChangeListener
import app.account.LoginManager
import app.prisaria.listeners.HistoryLoadTask
import app.prisaria.listeners.OwnPTStoreErrorRunnable
import app.bookcase6.UiStyles
import app.bookcase6.ViewColors
import app.redeem.PrefsHelper
import app.redeem.ViewInflater
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.BugReportLogger
import app.util.ImageLoader
import app.util.ViewUtils

import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Registers itself with EventHub in onCreate and unregisters in onDestroy, so onChanged is only
 * called while the activity is alive.
 */
class OwnPTStoreActivity: BasePubuActivity(), ChangeListener {
    var layoutManager: PubuGridLayoutManager? = null
    var executor: ExecutorService? = null
    /**
     * Mode currently shown: DEFAULT_PT_TYPE (0) or 1; onChanged reads it to decide whether to
     * reload.
     */
    var ptType: Int = DEFAULT_PT_TYPE
    /**
     * Set by the term toggle so the next onScrolled call, triggered by the relayout, does not
     * reposition the header views.
     */
    var skipScrollAfterMoreTerm:Boolean = false
    /**
     * Set in onCreate so the first onScrolled call after the list is laid out is ignored.
     */
    var skipFirstScroll:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_own_ptstore)
        val titleBar: BaseGlobalToolBar = this.findViewById(R.id.title_bar)
        titleBar.setBtnBackMode(context.getString(R.string.pt_ownPt))
        // Single-thread executor; loadData shuts it down and replaces it on every load.
        executor = Executors.newSingleThreadExecutor()
        val spanCount: Int
        skipFirstScroll = true

        // Throws NullPointerException if the tracker instance is null, stopping onCreate here.
        Objects.requireNonNull(AnalyticsTracker.getInstance())
        BugReportLogger.initSettings()
        this.findViewById<OwnPTStoreView>(R.id.ownPTstoreView).also{ ow ->
            ow.updatePointTerm(context.getString(R.string.gtPPoint))
            // Rebinding the whole list makes the TermViewHolder compare its open state with this
            // view and toggle itself to match.
            ow.setMoreTermClickListener {
                if(findViewById<RecyclerView>(R.id.rvOwnPtStore).adapter is RecyclerAdapter){
                    val ad:RecyclerAdapter = findViewById<RecyclerView>(R.id.rvOwnPtStore).adapter as RecyclerAdapter
                    ad.notifyDataSetChanged()
                }

                skipScrollAfterMoreTerm = true
            }
        }
        // Extra-large screens use two columns; the header rows are widened to span both by
        // HeaderSpanSizeLookup.
        spanCount = if (MainApp.getInstance().isXLargeScreen) {
            2
        } else {
            1
        }
        layoutManager = PubuGridLayoutManager(OwnPTStoreActivity::class.java, context,spanCount)
        if (MainApp.getInstance().isXLargeScreen) {
            layoutManager!!.spanSizeLookup = HeaderSpanSizeLookup()
        }
        EventHub.getInstance().tasks.add(this)
        findViewById<RecyclerView>(R.id.rvOwnPtStore).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvOwnPtStore).addOnScrollListener(scrollListener)
        val dataList = ArrayList<RedeemNowShowItem>()
        // A missing intent or extra falls back to DEFAULT_PT_TYPE; otherwise the extra picks the
        // starting mode.
        if((intent == null) || !intent.hasExtra(PT_TYPE_KEY)){
            ptType = DEFAULT_PT_TYPE
            loadData(dataList, ptType)
        }else {
            ptType = intent.getIntExtra(PT_TYPE_KEY, DEFAULT_PT_TYPE)
            loadData(dataList, ptType)
        }

        // First listener selects mode DEFAULT_PT_TYPE, second selects mode 1; each starts with an
        // empty list that the load task fills.
        this.findViewById<OwnPTStoreBtnTapsView>(R.id.ownPTStoreBtnTapsView).setTapsButtonListener(
            {
                val dataList = ArrayList<RedeemNowShowItem>()
                loadData(dataList, DEFAULT_PT_TYPE)
                ptType = DEFAULT_PT_TYPE
            },
            {
                val dataList = ArrayList<RedeemNowShowItem>()
                loadData(dataList, 1)
                ptType = 1
            })

        ViewColors.setBackgroundGreen(this.context, this.findViewById(R.id.toolbar))
        UiStyles.setTransparentStatusBar(this)
    }

    /**
     * Only mode 1 is reloaded on a change; in mode DEFAULT_PT_TYPE the notice is ignored.
     */
    override fun onChanged(isChanged: Boolean) {
        if (isChanged && ptType == 1) {
            loadData(ArrayList(), 1)
        }
    }

    /**
     * Moves the floating header views with the list's first row by setting their Y through
     * zero-duration animators, which take effect at once.
     */
    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        private var lastHeight =0
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // This flag is checked before skipScrollAfterMoreTerm, so when both are set two scroll
            // events are skipped in turn.
            if(this@OwnPTStoreActivity.skipFirstScroll){
                this@OwnPTStoreActivity.skipFirstScroll = false
                return
            }
            if(this@OwnPTStoreActivity.skipScrollAfterMoreTerm){
                this@OwnPTStoreActivity.skipScrollAfterMoreTerm = false
                return
            }
            if (layoutManager != null) {
                if(layoutManager!!.findViewByPosition(layoutManager!!.findFirstVisibleItemPosition()) != null){
                    val currentViewTop = layoutManager!!.findViewByPosition(layoutManager!!.findFirstVisibleItemPosition())!!.top
                    lastHeight = findViewById<OwnPTStoreView>(R.id.ownPTstoreView).height
                    // The height is added and then subtracted, so newValue equals the first
                    // visible view's top. Example: with height 200 and top -50, newValue is -50.
                    val newValue = (currentViewTop + lastHeight) - lastHeight
                    // The header views follow the first row only while it is partly visible; otherwise they are moved out of sight
                    if(layoutManager!!.findFirstVisibleItemPosition() != 0 || (lastHeight + newValue < 0 || lastHeight + newValue > lastHeight)){

                        // Hidden state: the tabs are pinned at Y 0 and the point view is moved up
                        // by its full height, out of sight.
                        val animator = ObjectAnimator.ofFloat(this@OwnPTStoreActivity.findViewById<OwnPTStoreBtnTapsView>(R.id.ownPTStoreBtnTapsView), "Y", 0f)
                        animator.duration = 0 // 將動畫的時間設為 0 毫秒
                        animator.start()

                        val animatorOwnPtStore = ObjectAnimator.ofFloat(this@OwnPTStoreActivity.findViewById<OwnPTStoreView>(R.id.ownPTstoreView), "Y", -(this@OwnPTStoreActivity.findViewById<OwnPTStoreView>(R.id.ownPTstoreView).height.toFloat()))
                        animatorOwnPtStore.duration = 0 // 將動畫的時間設為 0 毫秒
                        animatorOwnPtStore.start()
                    }else{
                        // Following state: with top -50 and height 200, the point view goes to Y
                        // -50 and the tabs to Y 150, just below it.
                        val animator = ObjectAnimator.ofFloat(this@OwnPTStoreActivity.findViewById<OwnPTStoreView>(R.id.ownPTstoreView), "Y", newValue.toFloat())
                        animator.duration = 0 // 將動畫的時間設為 0 毫秒
                        animator.start()

                        val animatorOwnPtStore = ObjectAnimator.ofFloat(this@OwnPTStoreActivity.findViewById<OwnPTStoreBtnTapsView>(R.id.ownPTStoreBtnTapsView), "Y", (newValue+ lastHeight).toFloat())
                        animatorOwnPtStore.duration = 0 // 將動畫的時間設為 0 毫秒
                        animatorOwnPtStore.start()
                    }

                }

            }
        }
    }

    /**
     * Stops any running load and unregisters from EventHub so onChanged can no longer trigger
     * loadData.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (executor != null) {
            if (!executor!!.isShutdown) {
                executor!!.shutdownNow()
            }
        }
        EventHub.getInstance().tasks.remove(this)
    }

    /**
     * The balance is re-read on every resume. A stored value of -1 or any other negative, which is
     * also the default when nothing is stored, is shown as 0.
     */
    override fun onResume() {
        super.onResume()
        val ownPTStoreView = findViewById<OwnPTStoreView>(R.id.ownPTstoreView)
        val userID = LoginManager.getInstance().accountInfo.userId
        var point = PrefsHelper.readLongPreference(
            "pubu_user_ad_pref",
            userID,
            context.applicationContext,
            0,
            "ad_user_balance",
            -1
        )
        if (point < 0) point = 0
        ownPTStoreView.updatePoint(AppUtils.formatThousands(point))
    }

    /**
     * The adapter is replaced before the load starts, so rows of the previous mode vanish at once.
     * Any orderBy other than DEFAULT_PT_TYPE or 1 only installs the adapter and starts no load.
     */
    fun loadData(list: ArrayList<RedeemNowShowItem>, orderBy: Int) {
        val ptStoreAdapter = RecyclerAdapter(list, orderBy)
        findViewById<RecyclerView>(R.id.rvOwnPtStore).adapter = ptStoreAdapter

        when (orderBy) {
            DEFAULT_PT_TYPE ->{
                findViewById<RelativeLayout>(R.id.loadingProgressBar).visibility = View.VISIBLE
                // shutdownNow interrupts a load still running for the previous mode, so an older
                // task is stopped before a new one is queued.
                if (executor != null && !executor!!.isShutdown) {
                    executor!!.shutdownNow()
                }

                if (executor == null || executor!!.isShutdown) {
                    executor = Executors.newSingleThreadExecutor()
                }

                // The task is given this adapter and the mode (0 here, 1 in the other branch); the
                // adapter's updateItems is what replaces its rows.
                executor?.submit(HistoryLoadTask(this, ptStoreAdapter , 0))
                // Passes true for DEFAULT_PT_TYPE and false for mode 1, telling the tab view which
                // mode is selected.
                this.findViewById<OwnPTStoreBtnTapsView>(R.id.ownPTStoreBtnTapsView).setTapButtons(true)
            }
            1 ->{
                findViewById<RelativeLayout>(R.id.loadingProgressBar).visibility = View.VISIBLE
                if (executor != null && !executor!!.isShutdown) {
                    executor!!.shutdownNow()
                }
                if (executor == null || executor!!.isShutdown) {
                    executor = Executors.newSingleThreadExecutor()
                }
                executor?.submit(HistoryLoadTask(this, ptStoreAdapter , 1))
                this.findViewById<OwnPTStoreBtnTapsView>(R.id.ownPTStoreBtnTapsView).setTapButtons(false)
            }
        }
    }


    /**
     * Positions: 0 is the term header, 1 is the head row, 2 to items.size+1 are items, and the
     * last one is a hidden spacer. Five items give eight positions.
     */
    inner class RecyclerAdapter(list: ArrayList<RedeemNowShowItem>,var mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val headViewType = 2
        val itemViewType = 1
        var items = ArrayList<RedeemNowShowItem>()


        init {
            items = list
        }

        override fun getItemCount(): Int {
            // Three fixed rows are always present, so the count is 3 even with no items.
            return items.size + 3
        }

        /**
         * Position 1 returns view type 0, which onCreateViewHolder maps to HeadViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            if(position == 0) return headViewType
            else if (position == 1) return 0
            return itemViewType
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int){
            if(holder is TermViewHolder) {
               val termView = holder as TermViewHolder
               // Clicking the frame toggles the header's term section; each check fires only when
               // the two open states differ, bringing the row into line with the activity's view.
               if((!termView.termView.isOpenTerm && this@OwnPTStoreActivity.findViewById<OwnPTStoreView>(R.id.ownPTstoreView).isOpenTermValue())){
                   termView.seeDetailFrame.performClick()
               }
               if((termView.termView.isOpenTerm && !this@OwnPTStoreActivity.findViewById<OwnPTStoreView>(R.id.ownPTstoreView).isOpenTermValue())){
                   termView.seeDetailFrame.performClick()
               }
            }

            // With no items every row is invisible except position 1, the head row, and binding
            // stops there.
            ViewUtils.setVisibleOrInvisible(items.isNotEmpty(),holder.itemView)
            if(items.isEmpty()){
                if(position == 1){
                    ViewUtils.setVisibleOrInvisible(true,holder.itemView)
                }
                return
            }
            // With items present, the last position is kept invisible as a spacer.
            ViewUtils.setVisibleOrInvisible(if (itemCount == 3 || position == itemCount - 1) false else true,holder.itemView)
            if (holder is ItemViewHolder && position >= 2) {
                // Position 2 maps to items[0]; the size check returns early for the trailing
                // spacer.
                var pos = position - 2
                if (pos < 0) {
                    pos = 0
                }
                if(items.size <= pos || pos < 0) return
                val itemHolder = holder
                // Clears the recycled icon before the new image loads, so a reused row never shows
                // the previous row's image.
                itemHolder.iconView.setImageDrawable(null)
                itemHolder.titleText.text = items[pos].title
                itemHolder.dateText.text = items[pos].content
                itemHolder.pointText.text = items[pos].point.toString()

                // Mode DEFAULT_PT_TYPE always shows the point icon, while mode 1 shows the row's
                // own book icon from its URL.
                when (mode) {
                    DEFAULT_PT_TYPE ->{
                        ImageLoader.loadResource(context, R.drawable.icon_gt_ppoint, itemHolder.iconView)
                    }
                    1 ->{
                        val bookIconUrl = items[pos].bookIconUrl
                        if (bookIconUrl.isNotEmpty()) {
                            ImageLoader.loadUrl(
                                itemHolder.iconView.context,
                                bookIconUrl,
                                itemHolder.iconView
                            )
                        } else {
                            // no icon url: show the default money icon
                            itemHolder.iconView.setImageResource(R.drawable.money)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if(viewType == headViewType){
                val layout = LinearLayout(context)
                layout.orientation = LinearLayout.VERTICAL
                // The term header builds its own OwnPTStoreView and tab view, separate from the
                // activity's ones that the scroll listener moves.
                return TermViewHolder(layout,OwnPTStoreView(context).also{ow ->
                        ow.updatePointTerm(context.getString(R.string.gtPPoint))
                        layout.addView(ow)
                        layout.addView(OwnPTStoreBtnTapsView(context))
                    })
            }else if (viewType == 0){
                return HeadViewHolder(ViewInflater.inflate2(parent, R.layout.own_pt_store_head_item, parent, false))
            }
            return ItemViewHolder(ViewInflater.inflate2(
                parent,
                R.layout.own_pt_store_item,
                parent,
                false
            ))
        }

        inner class TermViewHolder(view: View, var termView:OwnPTStoreView): RecyclerView.ViewHolder(view) {
           var seeDetailFrame: FrameLayout = view.findViewById(R.id.fl_pt_seeDetailRecommend)
        }
        inner class HeadViewHolder(view: View): RecyclerView.ViewHolder(view)

        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var titleText: TextView
            var dateText: TextView
            var pointText: TextView
            var iconView: ImageView

            init {
                titleText = view.findViewById(R.id.tv_ownstore_title)
                dateText = view.findViewById(R.id.tv_ownstore_date)
                pointText = view.findViewById(R.id.tv_point)
                iconView = view.findViewById(R.id.iv_ownstore_icon)
            }
        }

        /**
         * Replaces the rows in place and switches the icon mode.
         */
        fun updateItems(mode: Int, list: ArrayList<RedeemNowShowItem>) {
            this.mode = mode
            if (items.isNotEmpty()) {
                items.clear()
            }
            // Reverses the caller's list itself before copying, so the last entry it holds appears
            // first.
            list.reverse()
            items.addAll(list)
            notifyDataSetChanged()
            // Runs OwnPTStoreErrorRunnable on the progress bar's handler 500 ms after every
            // update.
            findViewById<RelativeLayout>(R.id.loadingProgressBar).postDelayed(OwnPTStoreErrorRunnable(this@OwnPTStoreActivity,1) ,500)
        }
    }

    /**
     * Row data: title and content fill the text views, point the number, and bookIconUrl is used
     * only in mode 1; an empty URL falls back to the money icon.
     */
    data class RedeemNowShowItem(var title: String, var content: String?, var point: Long, var bookIconUrl: String, var redeemType: Int)

    /**
     * Makes the term header and the head row span both columns of the two-column grid, while items
     * take one column each.
     */
    class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return when (position) {
                0 -> 2
                1 -> 2
                else -> 1
            }
        }
    }

    companion object{
        /**
         * Intent extra key holding the starting mode; the value is read with getIntExtra.
         */
        const val PT_TYPE_KEY = "PT_TYPE_KEY"
        const val DEFAULT_PT_TYPE = 0
    }
}
