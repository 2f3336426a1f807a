package app.subtitle

import app.player.DanmakuInfo

/**
 * Sends one barrage on the calling (background) thread, then hands the outcome and the barrage,
 * as the viewer will see it, to the callback on the loader's handler thread.
 */
class SendBarrageTask(
    private val loader: SubtitleLoader,
    private val mid: String,
    private val isLiveMode: Boolean,
    private val content: String,
    private val position: Long,
    private val userName: String,
    private val callback: (Boolean, DanmakuInfo) -> Unit
) : Runnable {
    override fun run() {
        val sent = try {
            loader.sendBarrage(mid, isLiveMode, content, position)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        val info = DanmakuInfo(userName, "", content, System.currentTimeMillis(), position)
        loader.handler.post { callback(sent, info) }
    }
}
