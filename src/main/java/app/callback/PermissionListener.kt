/*
 * Callback surface for permission lists, messages, quiz results, playback state, member-grid
 * selection, profile data, failures and counts, with each outcome delivered through its own
 * method.
 */
package app.callback

import app.text2.MemberGridAdapter
import com.caldenor.network.Result
import com.caldenor.network.beans.LastPermissionBean
import com.caldenor.network.beans.PermissionListBean
import com.caldenor.network.beans.ProfileBean

interface PermissionListener {
    fun onPermissionsLoaded(permissionResult: Result<PermissionListBean>)

    fun onMessage(message: String)

    fun showText(text: String)

    fun onResult(narrative: String?, quiz: String, nonFiction: Boolean)

    fun onStateChanged(isPlaying: Boolean)

    fun onItemChanged(
        helper: MemberGridAdapter,
        isSelected: Boolean,
        isOwner: Boolean
    )

    fun onLastPermission(lastPermission: LastPermissionBean)

    fun onProfile(profileBean: ProfileBean)

    /**
     * error, like count below, is nullable, so implementations must handle null.
     */
    fun onFailure(error: String?)

    fun onCount(count: Int?)
}
