/*
 * Holds the member-center collaborators (context, permission listener, wrapper and activity) as
 * Java-visible fields, plus a PermissionChecker, and offers a linear membership test on string
 * lists.
 */
package app.memberui

import android.content.Context
import app.callback.PermissionListener
import app.transition.MultiTypeWrapper
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity

class MemberCenterPresenter(
    @JvmField val context: Context,
    @JvmField val dataSource: PermissionListener,
    @JvmField val cache: MultiTypeWrapper,
    @JvmField val activity: PubuMemberCenterActivity
) {
    @JvmField var buffer = PermissionChecker()

    /**
     * Scans from index 0 and returns true at the first element equal to str by ==, so a null str
     * matches a null element; a null or empty list gives false.
     */
    fun containsString(list: ArrayList<String>?, str: String?): Boolean {
        if (list != null) {
            val len = list.size
            if (len > 0) {
                var pos = 0
                do {
                    if (pos >= len) break
                    val temp = list[pos]
                    if (temp == str) {
                        return true
                    } else {
                        pos++
                    }
                } while (true)
            }
        }
        return false
    }
}
