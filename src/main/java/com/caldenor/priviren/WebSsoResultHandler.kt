/*
 * Receives the result that WebSsoTask passes back, casts it to String and runs a DispatchRunnable
 * with it on the activity's UI thread.
 */
package com.caldenor.priviren

import account.DispatchRunnable
import app.util.ResultRunnable

class WebSsoResultHandler(
	private val activity: PriviRenWebSSOLoginActivity
) : ResultRunnable<Any?>() {
    /**
     * Data must be a non-null String, or the cast throws before anything is posted.
     */
    override fun accept(data: Any?) {
        activity.runOnUiThread(
            DispatchRunnable(
				data as String,
				activity
            )
        )
    }

}
