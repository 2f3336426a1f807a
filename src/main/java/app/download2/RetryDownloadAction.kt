/*
 * Callback for downloadAsync. On failure it deletes any cached copy and reports the tag; then, in
 * every case, it starts downloadImage for the same URL.
 */
package app.download2

import android.content.Context
import app.cover.FileDeleter
import app.cover.FileUtils
import java.io.File

class RetryDownloadAction(
    val url: String,
    val context: Context,
    val onError: (String) -> Unit,
    val downloader: ImageDownloader,
    val nextTask: ImageDownloader.NextTask
) : (Boolean, String) -> Unit {

    override fun invoke(result: Boolean, tag: String) {
        if (!result) {
            val fileName = url.substringAfterLast("/")
            // This matches the path downloadImage builds: the cache directory plus the text after
            // the last slash.
            val filePath = context.cacheDir.path + File.separator + fileName
            if (FileUtils.exists(filePath)) {
                FileDeleter.delete(filePath)
            }
            onError.invoke(tag)
        }

        downloader.downloadImage(
            url,
            context.cacheDir.path,
            nextTask
        )
    }
}
