package app.player

import com.google.vr.sdk.widgets.video.VrVideoView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * All loads share one background thread.
 */
class VrVideoTaskRunner : oe.p_2(4) {
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Loads run one at a time, in the order they were submitted.
     */
    fun loadVideo(view: VrVideoView?, item: MediaItem?, complete: Function0<Unit>) {
        executor.submit(LoadingTask(item, view, complete))
    }
}
