package app.player

/**
 * A data class, so two entries with the same URL, language and default flag compare equal.
 */
data class MediaSubtitleInfo(
    val srtUrl: String,
    val language: String,
    val isDefault: Boolean
)

/** Name the playback code uses for a subtitle track. */
typealias MediaTrack = MediaSubtitleInfo
