package app.memberui

import app.util.PermissionTool
import com.caldenor.network.Result
import com.caldenor.network.beans.PermissionListBean

/**
 * Tells whether a fetched permission list still holds a running permission, which picks the
 * service-start date over the last end date in the member center.
 */
class PermissionChecker {

    /** True when any permission in a successful result ends after the current minute. */
    fun hasPermission(permissions: Result<PermissionListBean>?): Boolean {
        if (permissions == null || !permissions.isSuccess) return false
        val data = permissions.resultBean?.data ?: return false
        return data.any { it.end != null && PermissionTool.isBeforeNow(it.end) }
    }
}
