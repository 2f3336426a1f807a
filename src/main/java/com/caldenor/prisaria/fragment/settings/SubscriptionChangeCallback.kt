/*
 * Acts as a function object taking a list, which it ignores; when the fragment's host is a
 * SettingActivity, it shows a new SettingsManageInterestFragment so the screen rebuilds.
 */
package com.caldenor.prisaria.fragment.settings

import com.caldenor.prisaria.SettingActivity

import java.util.ArrayList

class SubscriptionChangeCallback(fragment: SettingsManageInterestFragment) :
    (ArrayList<*>) -> Unit {
    private val fragment: SettingsManageInterestFragment = fragment
    override fun invoke(p: ArrayList<*>) {
        if (fragment.activity is SettingActivity) {
            (fragment.activity as SettingActivity?)!!.showFragment(
                SettingsManageInterestFragment()
            )
        }
    }
}
