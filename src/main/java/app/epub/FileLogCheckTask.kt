/*
 * Logs how many entries the book's HTML folder holds, plus the device's free space, then hands the
 * download step to FileLogUiTask on the UI thread. A folder with 12 entries logs a count of 12,
 * and a missing folder logs 0.
 */
package app.epub

import android.app.Activity
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.tools.BookFileUtil
import app.util.BugReportLogger
import app.util.ProgressDialogHelper
import java.io.File

class FileLogCheckTask(
    val activity: EPubReaderActivity,
    val context: Activity,
    val gNum: ElementDetail,
    val callback: ProgressDialogHelper
) : Runnable {
    override fun run() {
        val epub = File(activity.presenter.epubBook.htmlFileTopPath).listFiles()
        // listFiles() returns null when the book folder does not exist
        BugReportLogger.logToFileAsync(context, "user", "startCheckFileLogTask count 900 " + (epub?.size ?: 0))
        BookFileUtil.logDeviceSpace(context)
        // The follow-up gets the same activity, detail and progress helper, so this task itself
        // may run off the UI thread.
        activity.runOnUiThread(FileLogUiTask(activity, context, gNum, callback))
    }
}
