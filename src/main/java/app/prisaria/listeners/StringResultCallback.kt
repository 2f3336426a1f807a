package app.prisaria.listeners

import app.player.MultiTaskRunnable
import app.util.ResultRunnable
import com.caldenor.prisaria.MediaDetailActivity

/**
 * Receives the category name resolved in the background for categoryId and shows it as the
 * related category of the media detail page, on the UI thread.
 */
class StringResultCallback(val activity: MediaDetailActivity, val categoryId: String) : ResultRunnable<String>() {
    override fun accept(result: String?) {
        activity.runOnUiThread(MultiTaskRunnable(activity, result, categoryId))
    }
}
