/*
 * Builds a member role label from the logged-in account's permissions and sends it, the login type
 * and a stored MIN to Firebase Analytics as user properties.
 */
package app.access

import android.content.Context
import app.account.LoginManager
import app.network.GtInfoPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.caldenor.member.LoginType

object UserPropertyReporter {
    // Pushes the member role, identity and MIN as Firebase user properties.
    @JvmStatic
    fun reportUserProperties(context: Context) {
        val analytics = FirebaseAnalytics.getInstance(context)
        val account = LoginManager.getInstance().accountInfo
        // NOTLOGIN and GT_SSO accounts get the last label; a null permission list falls back to
        // the first label.
        val userRole = if (account != null && account.memberType != LoginType.NOTLOGIN && account.memberType != LoginType.GT_SSO) {
            // An empty prisariaLastTime wins; otherwise non-empty data means subscribed and empty
            // data means expired.
            val data = account.permissionList?.let { permission ->
                if (permission.prisariaLastTime.isNullOrEmpty()) {
                    return@let "一般會員"
                } else if (!permission.data.isEmpty()) {
                    return@let "飽讀訂閱中"
                } else {
                    return@let "飽讀已過期"
                }
            } ?: "一般會員"
            data
        } else {
            "未登入"
        }
        analytics.setUserProperty("user_role", userRole)
        // This is set whenever an account object exists, even for NOTLOGIN.
        account?.let { analytics.setUserProperty("user_identity", it.memberType.toString()) }
        val min = GtInfoPrefs(context).min
        // An empty MIN leaves any earlier min property untouched.
        if (min.isNotEmpty()) {
            analytics.setUserProperty("min", min)
        }
    }
}
