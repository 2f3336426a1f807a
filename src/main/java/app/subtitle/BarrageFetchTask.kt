package app.subtitle

import app.api.ShowInfoApi
import com.example.pubushow.bottomview.VideoInfoView

/**
 * Loads the video's show info (from the server in live mode, else the bundled sample) on the
 * calling thread and hands the description to the callback on the loader's handler thread.
 */
class BarrageFetchTask(
    private val loader: SubtitleLoader,
    private val mid: String,
    private val isLiveMode: Boolean,
    private val callback: (Boolean, VideoInfoView.VideoInfoDescription?) -> Unit
) : Runnable {
    override fun run() {
        val result = if (isLiveMode) ShowInfoApi.fetchShowInfo(mid) else ShowInfoApi.getShowInfo()
        val bean = result.resultBean
        val info = if (result.isSuccess && bean != null) {
            VideoInfoView.VideoInfoDescription(
                bean.subtitle ?: "", bean.categoryId ?: "", bean.created ?: 0L, bean.publisher ?: "",
                bean.author ?: "", bean.language ?: "", (bean.playtime ?: 0).toLong(), bean.title ?: "",
                bean.description ?: "", mid
            )
        } else null
        loader.handler.post { callback(info != null, info) }
    }
}
