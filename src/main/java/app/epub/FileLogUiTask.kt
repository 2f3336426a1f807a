/*
 * On the UI thread, checks that the note editor state reports ready for this activity. Only then
 * does it start a background epub download of the element through the shared BookDownloadManager.
 */
package app.epub

import account.DispatchRunnable
import android.app.Activity
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.network.beans.sub.ElementDetail
import app.download2.BookDownloadManager
import app.util.ProgressDialogHelper

class FileLogUiTask(
    val activity: EPubReaderActivity,
    val context: Activity,
    val gNum: ElementDetail,
    val callback: ProgressDialogHelper
) : Runnable {
    override fun run() {
        // When the state is not ready, nothing is downloaded and the progress helper is never
        // touched here.
        if (!activity.noteEditorState.isReady(context)) {
            return
        }
        val manager = BookDownloadManager.getInstance()
        // Wraps the progress helper and activity so the download manager has something to run on
        // completion.
        val task = DispatchRunnable(callback, activity)
        manager.downloadInBackground(gNum, context, "epub", task)
    }
}
