package app.player

/**
 * Immutable record. time and videoTime are separate Longs, and no unit is fixed here.
 */
data class DanmakuInfo(
    val title: String,
    val userIcon: String,
    val content: String,
    val time: Long,
    val videoTime: Long
) {
    /** Playback position at which the danmaku is shown. */
    val showTime: Long get() = videoTime
}
