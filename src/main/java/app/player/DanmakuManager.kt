package app.player

import android.content.Context
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * Drives one control bar's bullet-comment view: prepares it, adds comments, resumes and
 * releases it. loadState is 1 once a list has been loaded into the view.
 */
class DanmakuManager {
    @JvmField
    var loadState = 0

    /** Comments added since the last release, as (text, show time) in playback order of adding. */
    @JvmField
    val danmakus = ArrayList<Pair<String, Long>>()

    /**
     * Builds the display context for the view and hands it to onPrepared. Without a view nothing
     * is prepared.
     */
    fun prepare(view: DanmakuView?, onPrepared: (DanmakuContext) -> Unit) {
        if (view == null) return
        loadState = 0
        onPrepared(DanmakuContext())
    }

    /** Adds one comment shown at time (player position, ms). */
    fun addDanmaku(context: Context?, content: String, isSelf: Boolean, time: Long, danmakuContext: DanmakuContext?, view: DanmakuView?) {
        if (view == null) return
        danmakus.add(Pair(content, time))
        view.invalidate()
    }

    fun resume(view: DanmakuView?) {
        view?.l()
    }

    /** The only caller runs it when the player resumes: a paused view starts again. */
    fun togglePause(view: DanmakuView?) {
        view?.s()
    }

    /** Releases the view; returns null so callers drop their reference to it. */
    fun release(view: DanmakuView?): DanmakuView? {
        view?.o()
        danmakus.clear()
        loadState = 0
        return null
    }
}
