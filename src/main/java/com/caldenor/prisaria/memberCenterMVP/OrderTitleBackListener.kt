package com.caldenor.prisaria.memberCenterMVP

import android.app.Activity
import android.view.View

/**
 * Back button of the order title bar: behaves like the Back key, so an open order detail closes
 * first and only then the screen finishes.
 */
class OrderTitleBackListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
