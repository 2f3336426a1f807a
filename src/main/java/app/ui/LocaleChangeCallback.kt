/*
 * Completes a region change once the proxy config fetch reports back, whatever the result. It
 * reinitialises storage, clears a digest category store and records the previous region as the
 * origin in preferences. It then reinitialises notifications and submits a dispatch task through
 * the fragment's loader. Region code 1 finishes immediately, while any other code first starts the
 * app tracker, whose ChangeLocationAction hides loading and rechecks the first fragment.
 */
package app.ui

import android.content.Context
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.beans.CommonBean
import account.DispatchRunnable
import app.account.ProxyConfig
import app.config.AppPaths
import app.launch.StorageInitializer
import app.network.DomainProvider

class LocaleChangeCallback(
    private val context: Context,
    private val fragment: ChangeLocationFragment,
    private val localeIndex: Int
) : ProxyConfig.ProxyCallback {
    
    override fun onResult(result: Boolean) {
        StorageInitializer.initStorage(context)

        // Storage is reinitialised even when the fragment is detached; every later step needs an
        // attached activity whose application is MainApp.
        if (fragment.activity == null) return
        if (fragment.activity!!.application !is MainApp) return

        app.digest.DigestCategoryStore(context, 11).clear()

        if (fragment.activity == null || fragment.activity !is MainActivity) return
        val activity = fragment.activity as MainActivity

        // An index outside 0 and 1 stores an empty region string.
        val region = when (localeIndex) {
            0 -> "zh-TW"
            1 -> "en-MY"
            else -> ""
        }

        // Store the region of the previous location index
        val activityContext: Context? = fragment.activity
        DomainProvider.currentLocale = region
        val editor = activityContext!!.applicationContext.getSharedPreferences(
            "proxy_file", Context.MODE_PRIVATE
        ).edit()
        editor.putString("key_customizelocation_from", region)
        editor.commit()

        fragment.fragmentManager?.let {
            fragment.loader.initNotifications(context, it)
        }

        val nebulaConfig = CommonBean.settings
        if (nebulaConfig != null) {
            val nebulaId = nebulaConfig.getString(AppPaths.REG_ID_KEY, "")!!
            fragment.loader.getExecutor().submit(DispatchRunnable(fragment.loader, nebulaId))
        }

        if (ProxyConfig.getRegionCode(context) != 1) {
            (fragment.activity?.application as MainApp).tracker.start(context, ChangeLocationAction(fragment, context, activity))
        } else {
            fragment.showLoading(false)
            activity.checkFirstFragment(fragment.activity)
        }
    }

}
