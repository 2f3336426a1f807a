/*
 * Shows a sort panel with two rows, relevance and by time. Choosing a row marks it, reports it as
 * code 1 or 2 and hides the panel. The content is inflated only in onFinishInflate, so the view
 * must come from XML inflation. Until then every field is null, and setOptionClickListener or the
 * companion helpers throw on their !! dereferences. onFinishInflate also sizes the panel by screen
 * class. It also makes a tap on the backdrop hide the panel without reporting any choice.
 */
package com.caldenor.prisaria.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.util.DeviceUtils
import com.caldenor.prisaria.R

class SearchTimeSortPopWindow : RelativeLayout {

    /**
     * Backdrop behind the options; tapping it hides the whole panel.
     */
    private var searchTimeOptionSortBackground: View? = null
    private var llRelevance: LinearLayout? = null
    private var llByTime: LinearLayout? = null
    /**
     * Check-mark frames, one per row. A selection leaves only the chosen row's mark visible.
     */
    private var flRelevance: FrameLayout? = null
    private var flByTime: FrameLayout? = null
    private var arrowUp: ImageView? = null
    private var llContent: LinearLayout? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun findViewByIds() {
        searchTimeOptionSortBackground = findViewById<View>(R.id.search_time_option_sort_background) as View
        llRelevance = findViewById<View>(R.id.ll_relevance) as LinearLayout
        llByTime = findViewById<View>(R.id.ll_by_time) as LinearLayout
        flRelevance = findViewById<View>(R.id.fl_relevance) as FrameLayout
        flByTime = findViewById<View>(R.id.fl_by_time) as FrameLayout

        arrowUp = findViewById<View>(R.id.arrow_up) as ImageView
        llContent = findViewById<View>(R.id.ll_content) as LinearLayout

    }

    /**
     * INVISIBLE rather than GONE keeps each mark's space in the layout, so the rows do not shift
     * when the mark moves.
     */
    private fun resetIcon() {
        flRelevance!!.visibility = View.INVISIBLE
        flByTime!!.visibility = View.INVISIBLE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, R.layout.view_search_time_sort_popupwindow, this)
        findViewByIds()
        val largeScreen = DeviceUtils.isLargeScreen(context)
        if (largeScreen) {
            // Large screens show the options as a fixed-width popup without the dimmed background
            llContent?.layoutParams?.width = DeviceUtils.dpToPixelsFloat(context, 428f).toInt()
            searchTimeOptionSortBackground?.setBackgroundColor(Color.TRANSPARENT)
            llContent?.background = context.getDrawable(R.drawable.icon_search_sort_pop)
            arrowUp?.visibility = View.GONE
        } else {
            // On other screens the content spans the full width, and the dimmed backdrop and arrow
            // keep their XML settings.
            llContent?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Hides the panel without calling any listener, so no sort type is reported.
        this.searchTimeOptionSortBackground!!.setOnClickListener {
            visibility = View.GONE
        }
    }

    companion object{
        /**
         * Sort codes passed to TimeOptionClickListener.onClick: 1 for relevance, 2 for by time.
         */
        val RELEVANCE_CLICK = 1
        val BYTIME_CLICK = 2

        /** Same as tapping the relevance row set up by setOptionClickListener. */
        @JvmStatic
        fun selectRelevanceClick(window: SearchTimeSortPopWindow, clickListener: TimeOptionClickListener, v: View) {
            // The listener runs before the window is hidden, so while it executes the window is
            // still visible and the new mark is already shown.
            window.resetIcon()
            window.flRelevance!!.visibility = View.VISIBLE
            clickListener.onClick(RELEVANCE_CLICK)
            window.visibility = View.GONE
        }

        /** Same as tapping the by-time row set up by setOptionClickListener. */
        @JvmStatic
        fun selectByTimeClick(window: SearchTimeSortPopWindow, clickListener: TimeOptionClickListener, v: View) {
            window.resetIcon()
            window.flByTime!!.visibility = View.VISIBLE
            clickListener.onClick(BYTIME_CLICK)
            window.visibility = View.GONE
        }
    }
    /**
     * Each call replaces any earlier row listeners. A tap clears both marks, shows the tapped
     * row's mark, reports that row's code and then hides the panel. Call it only after
     * onFinishInflate has bound the rows.
     */
    fun setOptionClickListener(clickListener: TimeOptionClickListener) {
        llRelevance!!.setOnClickListener {
            resetIcon()
            flRelevance!!.visibility = View.VISIBLE
            clickListener.onClick(RELEVANCE_CLICK)
            visibility = View.GONE
        }
        llByTime!!.setOnClickListener {
            resetIcon()
            flByTime!!.visibility = View.VISIBLE
            clickListener.onClick(BYTIME_CLICK)
            visibility = View.GONE
        }
    }

    /**
     * Receives RELEVANCE_CLICK or BYTIME_CLICK, either from a row tap or from a companion helper.
     */
    interface TimeOptionClickListener {
        fun onClick(sortType: Int)
    }
}
