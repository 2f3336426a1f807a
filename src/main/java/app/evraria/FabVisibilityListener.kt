/*
 * On a true mode change, repositions the fragment's FAB and badge and gives the FAB a scroll-aware
 * behavior tied to the badge; false is ignored.
 */
package app.evraria

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.access.EventHub
import app.player.VideoShowManager
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment
import com.support.floatactionbutton.ScrollAwareFABBehavior

class FabVisibilityListener(private val fragment: EvraRiaFragment) : EventHub.ModeListener {
    override fun onModeChanged(v: Boolean) {
        if (v) {
            VideoShowManager.updateFabPosition(fragment.context, fragment.fab, fragment.fabBadge, true, false)

            val params = fragment.fab.layoutParams as CoordinatorLayout.LayoutParams
            params.behavior = ScrollAwareFABBehavior( fragment.fabBadge)
            // Assigning the params back makes the view apply the new behavior.
            fragment.fab.layoutParams = params
        }
    }
}
