/*
 * Overrides the preview screen's openBook to decide where the user goes next. It scans the channel
 * list for the item's channel, then works out a permission level from the login state and the
 * "permission" setting. Users with permission 1 or a GT_SSO account go through the policy check,
 * and everyone else is sent to GoogleInAppBillingActivity.
 */
package com.caldenor.prisaria

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.account.LoginManager
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.member.LoginType
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.quadero.QuadeRoPreviewActivity

class JPGPreviewActivity : QuadeRoPreviewActivity() {
    override fun openBook(item: ElementDetail?, context: Context, activity: Activity?) {
        // The channel list is loaded twice; the scan stops at the first channel whose id matches
        // item.channelId, and the !! throws if item is null while the list is not empty.
        MainApp.loadChannels()
        val iterChannelDetail = MainApp.loadChannels().iterator()
        while (iterChannelDetail.hasNext()) {
            val channelItem = iterChannelDetail.next()
            val channelId=channelItem.id
            if(channelId == item!!.channelId) {
                break

            }
        }

        val goGoogleInappBilling = Intent()
        val sp: SharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE)

        // 1: GT permission, 2: logged in without GT, 3: not logged in
        var permission: Int = 3

        if (LoginManager.getInstance().hasLoginInfo(this)) {
            // The stored value defaults to "0"; any other value counts as permission 1, so a
            // logged-in user with "2" stored gets 1.
            permission = if (sp.getString("permission", "0") == "0") {
                2
            } else {
                1
            }
        }



        // A GT_SSO member takes the policy check path even when the computed permission is 2 or 3.
        if (permission == 1 ||
                LoginManager.getInstance().accountInfo.memberType == LoginType.GT_SSO        ) {
            BaseGlobalActivity.startPolicyCheck(this, activity, false, null)

        }

        else  {
            // The billing screen is started with no extras.
            goGoogleInappBilling.setClass(this, GoogleInAppBillingActivity::class.java)
            startActivity(goGoogleInappBilling)
        }
    }

    /** Reader type handed to the presenter, as in PICGridThumbActivity. */
    override fun getLayoutResId(): Int = readerMode
}
