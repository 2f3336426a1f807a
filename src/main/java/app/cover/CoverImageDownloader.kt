package app.cover

import android.content.Context
import app.download2.ImageDownloader
import app.network.ShowPrefs
import com.example.pubushow.audio.AudioBackgroundController
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * If [success] is false, deletes the cached cover file and saves [tag] under the cover's key;
 * then downloads the cover into the cache directory.
 */
class CoverImageDownloader(
    val imageUrl: String,
    val context: Context,
    val preferences: Ref.ObjectRef<ShowPrefs>,
    val cacheStore: Ref.ObjectRef<ImageDownloader>,
    val controller: AudioBackgroundController
) : (Boolean, String) -> Unit {

    /**
     * The download runs whether or not success is set. The cleanup and stored tag apply only on
     * failure.
     */
    override fun invoke(success: Boolean, tag: String) {
        if (!success) {
            // The cache file name is the last URL segment, so ".../covers/a.jpg" maps to "a.jpg".
            // URLs ending in the same name share one file.
            val fileName = imageUrl.substringAfterLast("/")
            val cachedFilePath = context.cacheDir.path + File.separator + fileName

            if (FileUtils.exists(cachedFilePath)) {
                FileDeleter.delete(cachedFilePath)
            }

            // The full preference key is "ImageCoverLastModified" + "startDownloadAudioImageTask"
            // + imageUrl.
            val key = "startDownloadAudioImageTask" + imageUrl
            preferences.element.prefs!!.edit().putString("ImageCoverLastModified" + key, tag).apply()
        }

        cacheStore.element.downloadImage(imageUrl, context.cacheDir.path, NotificationCoverUpdater(controller, context))
    }
}
