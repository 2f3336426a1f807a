/*
 * Turns a downloaded cover path into a bitmap, places it in the audio controller's notification
 * layout and reposts the notification under the controller's id, so the shown cover updates.
 */
package app.cover

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.example.pubushow.audio.AudioBackgroundController
import app.download2.ImageDownloader
import app.util.BugReportLogger
import com.caldenor.library.R
import java.io.File

/**
 * Download callback for the cover image: shows the downloaded file, or a placeholder when the
 * file is missing, in the audio notification.
 */
class NotificationCoverUpdater(
    val controller: AudioBackgroundController,
    val context: Context,
) : ImageDownloader.NextTask() {

    override fun onResult(path: String?) {
        // A null path leaves the notification untouched.
        if (path == null) return
        val notificationManager = context.getSystemService("notification") as NotificationManager?
        HashMap<Any, Any>()
        ArrayList<Any>()
        val resources = context.resources
        BugReportLogger.logInfo("ReaderApp", "BitmapTool::FileToBitmap  Enter")
        val file = File(path)
        val options = BitmapFactory.Options()
        // A path that no longer exists falls back to the white drawable, decoded at one tenth of
        // each dimension.
        val bitmap: Bitmap? = if (!file.exists()) {
            options.inSampleSize = 10
            BitmapFactory.decodeResource(resources, R.drawable.white, options)
        } else {
            BitmapFactory.decodeFile(path)
        }
        controller.remoteViews?.setImageViewBitmap(com.example.pubushow.R.id.iv_video_view, bitmap)
        // The bitmap is set on remoteViews even when no builder exists; it only shows once a
        // notification is built and posted.
        if (controller.notificationBuilder != null) {
            notificationManager!!.notify(controller.notificationId, controller.notificationBuilder!!.build())
        }
    }
}
