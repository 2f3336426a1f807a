package com.caldenor.priviren

import android.app.Activity
import android.view.View

/**
 * Closes the given screen: the back arrow of the policy page and the confirm button of the
 * "leave the subscription" dialog.
 */
class ActionClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
