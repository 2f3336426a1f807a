/*
 * Reacts to each global layout pass for a KeyboardResizeHelper. While resizing is enabled, it sets
 * the content height to the new visible bottom whenever that bottom moves. Once resizing is
 * disabled, it restores full height and unregisters itself.
 */
package app.cover

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

class LayoutChangeListener(
    val owner: KeyboardResizeHelper,
    val activity: Activity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val visibleFrame = Rect()
        owner.content.getWindowVisibleDisplayFrame(visibleFrame)

        val visibleBottom = visibleFrame.bottom
        if (visibleBottom != owner.lastBottom && KeyboardResizeHelper.resizeEnabled) {
            val screenHeight = owner.content.rootView.height
            val offset = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(offset)

            owner.contentParams.height = screenHeight - (screenHeight - visibleBottom)
            owner.content.requestLayout()
            owner.lastBottom = visibleBottom
        } else if (!KeyboardResizeHelper.resizeEnabled) {
            val offset = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(offset)
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the frame fills its parent again.
            owner.contentParams.height = -1
            owner.content.requestLayout()
            // After removal, setting resizeEnabled back to true no longer affects this helper;
            // only a new KeyboardResizeHelper registers again.
            owner.content.viewTreeObserver.removeOnGlobalLayoutListener(owner.globalLayoutListener)
        }
    }
}
