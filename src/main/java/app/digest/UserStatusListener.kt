package app.digest

import app.network.PreferenceStore
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment

/**
 * Gets the member's chosen digest categories after a status request for an unknown (-1) status.
 * The list itself is not used: on the UI thread, while the fragment is attached, status 0 or 2
 * sets up the full pages and any other status the default pages.
 */
class UserStatusListener(val fragment: AllYouCanScrollFragment, val user: PreferenceStore) : (ArrayList<*>) -> Unit {
    override fun invoke(list: ArrayList<*>) {
        val activity = fragment.activity ?: return
        activity.runOnUiThread {
            if (user.userStatus != 2 && user.userStatus != 0) {
                fragment.setupDefaultPages()
            } else {
                fragment.setupPages()
            }
        }
    }
}
