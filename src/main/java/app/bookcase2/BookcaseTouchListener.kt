/*
 * Recolors the fragment's floating action button during a touch: the action bar background color
 * while pressed or moving, and the highlight color once the touch lifts or is cancelled.
 */
package app.bookcase2

import android.view.MotionEvent
import android.view.View
import app.prisaria.listeners.FabUtils
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.library.R

internal class BookcaseTouchListener(private val fragment: BookcaseItemsModuleFragment) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL
        if (event.action == 1 || event.action == 3) {
            val fabButton = fragment.fab
            // fab must be non-null; the !! throws otherwise.
            FabUtils.applyTint(fragment.context, com.example.pubushow.R.color.action_bar_hightlight, fabButton!!)
        } else {
            val fabButton = fragment.fab
            FabUtils.applyTint(fragment.context, R.color.background_action_bar, fabButton!!)
        }
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false
    }
}
