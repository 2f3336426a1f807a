/*
 * Runs the given action, then replaces the layout's click listener with a ClickDispatcher so later
 * taps go there.
 */
package account

import android.app.Activity
import android.widget.RelativeLayout
import app.player.ClickDispatcher

class ClickAfterAction(private val action: () -> Unit, private val layout: RelativeLayout, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        action.invoke()
        layout.setOnClickListener(ClickDispatcher(activity))
    }
}
