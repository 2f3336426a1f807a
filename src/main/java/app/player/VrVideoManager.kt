package app.player

import android.net.Uri
import com.google.vr.sdk.widgets.video.VrVideoView
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * All loads share one background thread.
 */
class VrVideoManager {
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Loads run one at a time, in the order they were submitted.
     */
    fun loadVideo(view: VrVideoView?, item: MediaItem?, complete: Function0<Unit>) {
        executor.submit(LoadingTask(item, view, complete))
    }

    /** The track marked default, else the first one; an empty list throws. */
    fun getDefaultSubtitle(subtitles: ArrayList<MediaTrack>): MediaTrack =
        subtitles.firstOrNull { it.isDefault } ?: subtitles[0]

    /**
     * A horizontal item plays only its playTime..endTime part, so that part is its length; any
     * other item lasts as long as the player says.
     */
    fun getDuration(isHorizontal: Boolean, playTime: Long, endTime: Long, playerDuration: Long): Long =
        if (isHorizontal) endTime - playTime else playerDuration

    /** Opens the item's HLS stream as a mono 360° video, then runs complete. */
    class LoadingTask(val item: MediaItem?, val view: VrVideoView?, val complete: Function0<Unit>) : Runnable {
        override fun run() {
            if (item == null || view == null) return
            val options = VrVideoView.Options()
            options.inputFormat = VrVideoView.Options.FORMAT_HLS
            options.inputType = VrVideoView.Options.TYPE_MONO
            try {
                view.loadVideo(Uri.parse(item.m3uURL), options)
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
            complete()
        }
    }
}
