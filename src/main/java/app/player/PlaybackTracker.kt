/*
 * Reports player analytics events and picks the screen name from the device orientation.
 * currentTitle and currentSubtitle are shared state that must be set before trackAudioToggle runs,
 * because its events are labelled with them.
 */
package app.player

import android.content.Context
import android.content.res.Configuration
import app.util.AnalyticsTracker
import app.util.DeviceUtils

object PlaybackTracker {

    var currentTitle = ""
    var currentSubtitle = ""

    /**
     * Sends one event for each known button id from 1 to 3, each with its own action label; any
     * other id sends nothing.
     */
    fun showNetworkDialog(context: Context?, screenType: String, btnId: Int) {
        if (btnId == 1) {
            AnalyticsTracker.getInstance().sendEvent(
                context, screenType, "行動網路提示", "永遠使用行動網路"
            )
        } else if (btnId == 2) {
            AnalyticsTracker.getInstance().sendEvent(
                context, screenType, "行動網路提示", "開啟Wi-Fi"
            )
        } else if (btnId == 3) {
            AnalyticsTracker.getInstance().sendEvent(
                context, screenType, "行動網路提示", "確定"
            )
        }
    }

    fun showNetworkPromptForPlayer(context: Context, btnId: Int) {
        // Portrait reports under the first screen name, and anything else under the second.
        if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            showNetworkDialog(context, "直屏播放器", btnId)
        } else {
            showNetworkDialog(context, "全屏播放器", btnId)
        }
    }

    /**
     * Sends no event while currentTitle is empty; otherwise the label is the title and subtitle
     * joined by a slash, so title A with an empty subtitle gives A/.
     */
    fun trackAudioToggle(context: Context, enabled: Boolean) {
        if (enabled) {
            val title = currentTitle
            if (title.length == 0) return
            if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                AnalyticsTracker.getInstance().sendEvent(
                    context, "直屏播放器", "點擊聲音開", currentTitle + "/" + currentSubtitle
                )
                return
            }
            AnalyticsTracker.getInstance().sendEvent(
                context, "全屏播放器", "點擊聲音開", currentTitle + "/" + currentSubtitle
            )
            return
        }

        // The off branch repeats the on branch with a different action label.
        val title = currentTitle
        if (title.length == 0) return
        if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            AnalyticsTracker.getInstance().sendEvent(
                context, "直屏播放器", "點擊聲音關", currentTitle + "/" + currentSubtitle
            )
            return
        }
        AnalyticsTracker.getInstance().sendEvent(
            context, "全屏播放器", "點擊聲音關", currentTitle + "/" + currentSubtitle
        )
    }
}
