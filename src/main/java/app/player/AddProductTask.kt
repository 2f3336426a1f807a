package app.player

import android.content.Context
import android.content.res.Configuration
import app.util.AnalyticsTracker
import app.util.DeviceUtils
import com.example.pubushow.R

/**
 * The video the player shows, as the player's analytics events label it ("name/id"). Nothing is
 * tracked while videoName is empty.
 */
object AddProductTask {
    @JvmField
    var videoName: String = ""

    @JvmField
    var videoId: String = ""

    /**
     * Reports the answer to the mobile-data dialog: 1 "always", 2 Wi-Fi settings, 3 OK for this
     * time. The event is sent under the player category of the current orientation.
     */
    @JvmStatic
    fun trackDataUsageChoice(context: Context, choice: Int) {
        if (videoName.isEmpty()) return
        val category = if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) "\u76f4\u5c4f\u64ad\u653e\u5668" else "\u5168\u5c4f\u64ad\u653e\u5668"
        val action = when (choice) {
            1 -> context.getString(R.string.always)
            2 -> context.getString(R.string.wifiConfig)
            else -> context.getString(R.string.OK)
        }
        AnalyticsTracker.getInstance().sendEvent(context, category, action, "$videoName/$videoId")
    }
}
