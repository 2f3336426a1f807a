package app.prisaria.listeners

import android.content.Context
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.access.EventHub
import app.player.VideoShowManager
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.support.floatactionbutton.ScrollAwareFABBehavior

/**
 * When the screen becomes visible again (for example after the picture-in-picture view closes),
 * moves the cart FAB of a category fragment or media detail page back into place and attaches a
 * fresh scroll behavior to it. The views are read when the event arrives, not when created.
 */
class FabVisibilityListener private constructor(
    private val fragment: EvraRiaFragment?,
    private val activity: MediaDetailActivity?
) : EventHub.VisibilityListener {

    constructor(fragment: EvraRiaFragment) : this(fragment, null)

    constructor(activity: MediaDetailActivity) : this(null, activity)

    override fun onVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) return
        val context: Context
        val fab: FloatingActionButton
        val fabBadge: TextView
        if (fragment != null) {
            context = fragment.context ?: return
            fab = fragment.fab
            fabBadge = fragment.fabBadge
        } else {
            val host = activity ?: return
            context = host
            fab = host.fab
            fabBadge = host.fabBadge
        }
        VideoShowManager.updateFabPosition(context, fab, fabBadge, false, false)
        val params = fab.layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = ScrollAwareFABBehavior(fabBadge)
        // Assigning the params back applies the new behavior.
        fab.layoutParams = params
    }
}
