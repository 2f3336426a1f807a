/*
 * Starts each image download on its own single-thread executor running one DispatchTask.
 * downloadAsync reports through a callback, and downloadImage through a NextTask.
 */
package app.download2

import android.content.Context
import android.os.Handler
import app.player.DispatchTask
import java.io.File
import java.util.concurrent.Executors

open class ImageDownloader {

    /**
     * Handler() binds to the creating thread's Looper, so construction and downloadAsync calls
     * need a thread that has one.
     */
    val mainHandler = Handler()

    open class NextTask : Runnable {
        override fun run() {
        }
        open fun onResult(url: String?) {}
    }

    fun downloadAsync(
        imageUrl: String,
        context: Context,
        outputPath: String,
        callback: (Boolean, String) -> Unit
    ) {
        val handler = Handler()
        val executor =
            Executors.newSingleThreadExecutor()
        executor.submit(DispatchTask(imageUrl, outputPath, handler, callback))
        executor.shutdown()
    }

    fun downloadImage(imageUrl: String, cacheDir: String, nextTask: NextTask) {
        // For example, .../img/a.png gives a.png, and a URL without a slash is used whole.
        val fileName = imageUrl.substringAfterLast("/")
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(
            DispatchTask(
                cacheDir + File.separator + fileName,
                imageUrl, this, nextTask
            )
        )
        executor.shutdown()
    }
}
