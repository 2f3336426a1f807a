/*
 * Registers LayoutChangeListener on the activity's content frame and, at construction, sets the
 * frame height to the bottom of the visible window area, remembering that bottom for later
 * comparison.
 */
package app.cover

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Sizes the activity's content frame to the visible window area while [resizeEnabled] is set.
 */
class KeyboardResizeHelper(
    activity: Activity
) {
    val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        LayoutChangeListener(this, activity)
    var content: FrameLayout = activity.findViewById<View>(android.R.id.content) as FrameLayout
    val contentView: View = content.getChildAt(0)
    val contentParams: ViewGroup.LayoutParams = content.layoutParams
    var lastBottom: Int = 0

    companion object {
        /**
         * Shared by all instances; the listener reads it on each layout pass and detaches itself
         * once it is false.
         */
        var resizeEnabled: Boolean = false
    }

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        val visibleFrame = Rect()
        content.getWindowVisibleDisplayFrame(visibleFrame)
        val visibleBottom = visibleFrame.bottom
        val screenHeight = content.rootView.height
        val decorFrame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(decorFrame)

        // Reduces to visibleBottom: a root height of 2000 and a visible bottom of 1200 give 2000 -
        // 800 = 1200.
        contentParams.height = screenHeight - (screenHeight - visibleBottom)
        content.requestLayout()

        lastBottom = visibleBottom
    }
}
