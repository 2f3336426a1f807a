/*
 * Shows digest categories as a grid of cards in a RecyclerView, hosted inside a FrameLayout the
 * fragment keeps for its whole view lifetime. onCreateView registers a locale-change receiver and
 * calls rebuildLayout. rebuildLayout inflates a fresh view tree and picks a column count from
 * screen size and orientation. When no categories are held yet, it also loads them from the cache
 * or an asynchronous fetch. Every load ends in setCategories, which refills the shared categories
 * list and notifies the adapter, and CategoryAdapter reads that same list for counts and binding.
 * Configuration changes rebuild the views but keep the list, so no reload happens then.
 */
package com.caldenor.prisaria.fragment.allyoucanscroll

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.digest.DigestCategoryStore

import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.R
import com.caldenor.view.PubuGridLayoutManager

import app.util.DeviceUtils

import app.digest.ChooseSubscribeFragment.CategoryListItem

import app.dialog.CancelTaskFragment

import app.player.ClickListener

import app.redeem.ViewInflater

class DigestCategoryListFragment : CancelTaskFragment() {

    /**
     * Stable host view returned from onCreateView; rebuildLayout swaps its single child, so the
     * fragment's root view keeps its identity across rebuilds.
     */
    lateinit var container: FrameLayout
    lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private var adapter: CategoryAdapter? = null
    /**
     * Shared by the adapter and the span lookup; setCategories changes it in place rather than
     * replacing the reference, so both keep reading current data.
     */
    private var categories: ArrayList<CategoryListItem> = arrayListOf()
    private lateinit var layoutManager: PubuGridLayoutManager
    /**
     * One receiver instance, so the object registered in onCreateView is the same one unregistered
     * in onDestroyView.
     */
    private val broadcastCenter: BroadcastCenter =
        BroadcastCenter()
    /**
     * Kept so rebuildLayout can inflate again later; rebuildLayout must not run before
     * onCreateView has set this and container.
     */
    lateinit var inflater: LayoutInflater

    /**
     * Grid sizes are recomputed first because binding reads gridWidth and gridHeight, and the
     * rebuilt layout picks its column count from the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mainApp = MainApp.instance
        mainApp.computeLayoutSizes()
        rebuildLayout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        // context!! throws if the fragment is not attached.
        this.container = FrameLayout(context!!)
        val filter =
            IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        // Registration is skipped without an activity; onDestroyView likewise unregisters only
        // when an activity is present.
        if (activity != null) {
            activity!!.registerReceiver(
                broadcastCenter,
                filter
            )
        }
        rebuildLayout()
        setLoading(false)
        return this.container
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (activity == null) {
            return
        }
        activity!!.unregisterReceiver(broadcastCenter)
    }

    fun rebuildLayout() {
        container.removeAllViews()
        // Inflated without a parent and attached by addView below, after the old tree has been
        // removed.
        rootView = inflater.inflate(R.layout.book_grid_fragment, null, false)
        val progressBar = rootView.findViewById<ProgressBar>(com.caldenor.apt.priviren.R.id.loadingProgressBar)
        recyclerView = rootView.findViewById<View>(R.id.gridView) as RecyclerView
        // We don't need to intercept the touch event in this fragment.
        recyclerView.setOnTouchListener(null)
        // Columns: extra-large screens get 4 in landscape and 3 in portrait, large screens get 3
        // and 2, and every other screen gets 2.
        var scrollSpan: Int = 2
        if(MainApp.instance.isXLargeScreen){
            if(this.context!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                scrollSpan = 4
            }
            else {
                scrollSpan = 3
            }
        } else if(MainApp.instance.isLargeScreen) {
            if(this.context!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                scrollSpan = 3
            }
            else {
                scrollSpan = 2
            }
        } else {
            scrollSpan = 2
        }
        val pubuGridLayoutManager =
            PubuGridLayoutManager(DigestCategoryListFragment::class.java, this.context, scrollSpan)
        layoutManager = pubuGridLayoutManager

        // Positions past the end of the list take the whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Each index up to categories.size takes one column; index categories.size + 1 and
            // beyond fills the row, so with 5 categories and 3 columns, position 6 gets span 3.
            override fun getSpanSize(position: Int): Int {
                return when {
                    position >= categories.size + 1 -> scrollSpan
                    else -> 1
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        // A new adapter on each rebuild reads the same categories list, so data already loaded
        // shows at once.
        adapter = CategoryAdapter()
        recyclerView.adapter = adapter



        val swipeRefresh = rootView.findViewById<View>(com.caldenor.apt.priviren.R.id.laySwipe) as SwipeRefreshLayout
        // Pull-to-refresh is off; reloads come only from the locale receiver or from an empty list
        // at rebuild.
        swipeRefresh.isEnabled = false
        container.addView(rootView)


        // Loads only when nothing is held yet, so rotations reuse the current list. Cached
        // categories are applied synchronously; otherwise the fetch callback posts to the UI
        // thread, and the result is dropped if the activity is gone by then.
        if(categories.size == 0 && context != null){
            val category = DigestCategoryStore(context!!,11)
            var categoryList = category.getCachedCategories()
            if (categoryList != null){
                setCategories(categoryList)
            }
            else {
                DigestCategoryStore(context!!, 11).fetchCategories { categories -> activity?.runOnUiThread { setCategories(categories) } }
            }
        }
    }

    inner class CategoryAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val categoryViewType = 2
        val headerViewType = 1

        override fun getItemCount(): Int {
            return categories.size
        }

        /**
         * Uses the same threshold as the span lookup, so a position that spans the full row is
         * also the one built and bound as a header.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position >= categories.size + 1 -> headerViewType
                else -> categoryViewType
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == headerViewType) {
                val view = ViewInflater.inflate2(
                    parent,
                    R.layout.main_header,
                    parent, false
                )
                return HeaderViewHolder(view)
            } else {
                val view = ViewInflater.inflate2(
                    parent,
                    R.layout.category_row,
                    parent, false
                )
                return CategoryViewHolder(view)
            }
        }

        inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val viewPagerView: View =  view.findViewById(R.id.fakeViewPager)
            val fakeBarView: View = view.findViewById(R.id.fakebar)
        }

        inner class CategoryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val shadowLayout: RelativeLayout =
                view.findViewById(R.id.rl_shadow)
            val bookImageOne: ImageView =
                view.findViewById(R.id.imgCateBook1)
            val bookImageTwo: ImageView =
                view.findViewById(R.id.imgCateBook2)
            val titleView: TextView =
                view.findViewById(R.id.txtCateTitle)
            val touchZone: RelativeLayout =
                view.findViewById(R.id.rlTouchZone)
            val allClassImage: ImageView =
                view.findViewById(R.id.imgAllClass)
            val defaultScaleType: ImageView.ScaleType = bookImageOne.scaleType
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder,position: Int) {
            // Header rows get a zero-height pager area and bar, so they take almost no vertical
            // space.
            if (holder is HeaderViewHolder) {
                var screenWidth = when (context!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    false -> MainApp.instance.screenWidth - MainApp.dp(20)
                    true -> MainApp.instance.screenHeight - MainApp.dp(20)
                }
                val leftPanelWidth = MainApp.dp(320)
                val countLeftItem = screenWidth / leftPanelWidth

                holder.viewPagerView.layoutParams.height = 0 // header height should be not big, hide it.
                holder.viewPagerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                holder.fakeBarView.layoutParams.height = 0 // header height should be not big, hide it.
            }
            if (holder is CategoryViewHolder) {
                // The thumbnail is a 72 dp square; the 4 dp right margin applies only when the
                // image's params are RelativeLayout ones.
                val bookImageSize = DeviceUtils.dpToPixelsFloat(context, 72f).toInt();

                // Cell size comes from MainApp, which onConfigurationChanged recomputes before
                // rebuilding.
                holder.touchZone.layoutParams.height = MainApp.instance.gridHeight
                holder.touchZone.layoutParams.width = MainApp.instance.gridWidth

                holder.shadowLayout.layoutParams.width = MainApp.instance.gridWidth
                holder.shadowLayout.layoutParams.height = MainApp.instance.gridHeight

                holder.bookImageOne.layoutParams.width = bookImageSize
                holder.bookImageOne.layoutParams.height = bookImageSize

                when (val lp = holder.bookImageOne.layoutParams) {
                    is RelativeLayout.LayoutParams -> {
                        lp.rightMargin =
                            DeviceUtils.dpToPixelsFloat(context, 4f).toInt()
                    }
                }

                // For a position outside the list, the cell is still sized but its content is left
                // as it was.
                if(position>=0 && position<categories.size) {
                    val currentCategory =
                        categories[position]

                    holder.titleView.text = currentCategory.digestCategoryList.name

                    // Image, scale type and visibility are reset because a recycled holder may
                    // still show the previous category's drawable; an id without its own drawable
                    // (-1) keeps the default book with the original scale type.
                    holder.bookImageOne.visibility = View.VISIBLE
                    holder.bookImageOne.setImageResource(R.drawable.default_book)
                    holder.bookImageOne.scaleType = holder.defaultScaleType
                    holder.bookImageTwo.visibility = View.GONE
                    holder.allClassImage.visibility = View.GONE
                    var img =
                        DigestCategoryStore(context!!, 11).getCategoryDrawable(
                            currentCategory.digestCategoryList.id
                        )
                    if (img != -1) {
                        holder.bookImageOne.setImageResource(img)
                        holder.bookImageOne.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    holder.touchZone.setBackgroundColor(
                        context!!.resources.getColor(
                            R.color.white
                        )
                    )
                    // A new listener is set on every bind, passing this fragment, the holder and
                    // the category bound to this row.
                    holder.touchZone.setOnClickListener(
                        ClickListener(
                            this@DigestCategoryListFragment,
                            holder,
                            currentCategory
                        )
                    )
                }
                return
            }
        }
    }

    inner class BroadcastCenter : BroadcastReceiver() {

        /**
         * Refetches the whole list and applies it on the UI thread, the same way the initial fetch
         * does.
         */
        private fun changeLocale(context: Context) {
            val category = DigestCategoryStore(context, 11)
            category.fetchCategories { categories ->
                activity?.runOnUiThread { setCategories(categories) }
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when {
                action != null -> {
                    when {
                        // compareTo returning 0 means the action string equals
                        // ACTION_LOCALE_CHANGED; other actions and a null action are ignored.
                        action.compareTo(Intent.ACTION_LOCALE_CHANGED) == 0 -> {
                            changeLocale(context)
                            return
                        }
                    }
                }
            }
        }
    }
    /**
     * Replaces the contents rather than appending, so repeated loads do not duplicate entries;
     * while adapter is null, before rebuildLayout has run, the refresh is simply skipped.
     */
    fun setCategories(categories: ArrayList<CategoryListItem>){
        if(this.categories.size!=0){
            this.categories.clear()
        }
        this.categories.addAll(categories)
        adapter?.notifyDataSetChanged()
    }

}
