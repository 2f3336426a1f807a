/*
 * Holds one selectable playback quality, its label and default flag.
 */
package app.player

data class MediaQualityInfo(
    val quality: Int,
    val qualityString: String,
    val isDefault: Boolean
)

typealias QualityInfo = MediaQualityInfo
