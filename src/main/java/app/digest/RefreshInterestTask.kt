package app.digest

import com.caldenor.prisaria.SettingActivity
import com.caldenor.prisaria.fragment.settings.SettingsManageInterestFragment

/**
 * Run on the UI thread after the chosen categories were saved: inside SettingActivity a fresh
 * SettingsManageInterestFragment is shown; elsewhere nothing happens.
 */
class RefreshInterestTask(val fragment: SettingsManageInterestFragment) : Runnable {
    override fun run() {
        val activity = fragment.activity
        if (activity is SettingActivity) {
            activity.showFragment(SettingsManageInterestFragment())
        }
    }
}
