package com.caldenor.quadero.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import reader.adapter.PageAdapter

/**
 * Pager of the page-image reader; pagesAdapter is the adapter showing the book's page images.
 */
class QuadeRo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var pagesAdapter: PageAdapter? = null
        set(value) {
            field = value
            adapter = value
        }

    /** While the shown page is drawn on (JPGView.paintFocus), its strokes stay on it: the pager does not turn. */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        pagesAdapter?.getTouchView(currentItem)?.paintFocus != true && super.onInterceptTouchEvent(ev)
}
