/*
 * Handles an SSO result string: only an exact "success" marks the subscription, sets the
 * gt_is_from_websso flag, reports a connection to CallbackRegistry and finishes the activity. Any
 * other value is ignored.
 */
package com.caldenor.priviren

import app.priviren.util.CallbackRegistry
import app.network.DigestPrefs
import app.network.GtInfoPrefs

class WebSSOLoginCallback(private val activity: PriviRenWebSSOLoginActivity) : (String) -> Unit {
    override fun invoke(apiResult: String) {
        if ("success" == apiResult) {
			DigestPrefs(activity.applicationContext).setSubscribeSuccess(true)

			GtInfoPrefs(activity.applicationContext)
			GtInfoPrefs.prefs!!
                .edit()
                .putBoolean("gt_is_from_websso", true)
				.apply()

            CallbackRegistry.getInstance().notifyConnection(true)
            activity.finish()
        }
    }

}
