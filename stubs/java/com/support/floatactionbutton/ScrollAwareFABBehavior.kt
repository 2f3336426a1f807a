// Stand-in for the unserved com.support.floatactionbutton library: a FAB behaviour that slides the button (and its badge) away on scroll down and back on scroll up.
package com.support.floatactionbutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ScrollAwareFABBehavior : CoordinatorLayout.Behavior<FloatingActionButton> {
    private var badge: View? = null
    private var button: FloatingActionButton? = null
    private var hidden = false

    /** badge: a view laid over the button (e.g. a cart count) that moves with it. */
    constructor(badge: View?) : super() {
        this.badge = badge
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View,
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        button = child
        if (dyConsumed > 0 && !hidden) {
            hidden = true
            val distance = (child.height + bottomMargin(child)).toFloat()
            child.animate().translationY(distance).start()
            badge?.animate()?.translationY(distance)?.start()
        } else if (dyConsumed < 0 && hidden) {
            hidden = false
            child.animate().translationY(0f).start()
            badge?.animate()?.translationY(0f)?.start()
        }
    }

    /** Puts the button and badge back in place, with no offset left from scrolling. */
    fun reset() {
        hidden = false
        button?.let {
            it.animate().cancel()
            it.translationY = 0f
        }
        badge?.let {
            it.animate().cancel()
            it.translationY = 0f
        }
    }

    /** The obfuscated name some callers use for reset(). */
    fun d() {
        reset()
    }

    private fun bottomMargin(view: View): Int {
        return (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    }

    companion object
}
