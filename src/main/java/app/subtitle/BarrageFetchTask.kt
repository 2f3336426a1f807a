package app.subtitle

import app.api.ShowInfoApi
import app.player.DanmakuInfo
import com.example.pubushow.bottomview.VideoInfoView

/**
 * Loads on the calling thread and hands the result to a callback on the loader's handler thread.
 * Kind 0 loads the video's barrages (from the server in live mode, else the bundled sample); any
 * other kind loads the video's show info the same way.
 */
class BarrageFetchTask private constructor(
    private val loader: SubtitleLoader,
    private val mid: String,
    private val isLiveMode: Boolean,
    private val infoCallback: ((Boolean, VideoInfoView.VideoInfoDescription?) -> Unit)?,
    private val barrageCallback: ((Boolean, ArrayList<DanmakuInfo>) -> Unit)?,
    private val kind: Int
) : Runnable {

    /** Show info of the video. */
    constructor(loader: SubtitleLoader, mid: String, isLiveMode: Boolean,
                callback: (Boolean, VideoInfoView.VideoInfoDescription?) -> Unit) :
        this(loader, mid, isLiveMode, callback, null, 1)

    /** Barrages of the video when kind is 0. */
    constructor(loader: SubtitleLoader, mid: String, isLiveMode: Boolean,
                callback: (Boolean, ArrayList<DanmakuInfo>) -> Unit, kind: Int) :
        this(loader, mid, isLiveMode, null, callback, kind)

    override fun run() {
        if (kind == 0) {
            val (success, barrages) = loader.loadBarrages(mid, isLiveMode)
            loader.handler.post { barrageCallback?.invoke(success, barrages) }
            return
        }
        val result = if (isLiveMode) ShowInfoApi.fetchShowInfo(mid) else ShowInfoApi.getShowInfo()
        val bean = result.resultBean
        val info = if (result.isSuccess && bean != null) {
            VideoInfoView.VideoInfoDescription(
                bean.subtitle ?: "", bean.categoryId ?: "", bean.created ?: 0L, bean.publisher ?: "",
                bean.author ?: "", bean.language ?: "", (bean.playtime ?: 0).toLong(), bean.title ?: "",
                bean.description ?: "", mid
            )
        } else null
        loader.handler.post { infoCallback?.invoke(info != null, info) }
    }
}
