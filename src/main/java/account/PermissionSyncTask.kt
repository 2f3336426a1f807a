/*
 * Fetches the latest permission and stores its days count as a string under "permission" in the
 * "setting" preferences, or "0" when no result bean arrives. ArticleHelper.getPermissionState
 * treats "0" as state 2.
 */
package account

import android.content.Context
import app.api.PrisaRiaApi
import app.prefs.PreferenceUtil

class PermissionSyncTask(private val context: Context) : Runnable {
    override fun run() {
        val preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
        val result = PrisaRiaApi.getInstance().getLastPermission()
        if (result.resultBean != null) {
            preferences.edit().putString("permission", result.resultBean.days.toString()).apply()
        } else {
            PreferenceUtil.putString2(preferences, "permission", "0")
        }
    }
}
