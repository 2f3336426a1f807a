package app.player

/**
 * Every field is mutable except publisher. m3uURL is the only non-null string.
 */
data class MediaShowInfo(
    var type: Int,
    var id: String?,
    var m3uURL: String,
    var imageUrl: String?,
    var title: String?,
    var author: String?,
    var shouldShowPurchaseAfterPlayed: Boolean,
    var tryfrom: Long,
    var tryto: Long,
    var playtime: Long,
    var categoryId: String?,
    val publisher: String?
)

/** Name the player screens use for a show item. */
typealias ShowInfo = MediaShowInfo

/** Name the playback code uses for a show item. */
typealias MediaItem = MediaShowInfo
