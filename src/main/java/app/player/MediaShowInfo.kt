package app.player

/**
 * Every field is mutable except publisher. m3uURL is the only non-null string.
 */
data class MediaShowInfo(
    @JvmField var type: Int,
    @JvmField var id: String?,
    @JvmField var m3uURL: String,
    @JvmField var imageUrl: String?,
    @JvmField var title: String?,
    @JvmField var author: String?,
    /** Only the trial part (tryfrom..tryto) plays, then the purchase prompt shows. */
    @JvmField var isTrial: Boolean,
    @JvmField var trialStartMs: Long,
    @JvmField var trialEndMs: Long,
    @JvmField var durationMs: Long,
    @JvmField var categoryId: String?,
    @JvmField val publisher: String?
) {
    // The player classes read the same values under these names.
    var shouldShowPurchaseAfterPlayed: Boolean
        get() = isTrial
        set(value) { isTrial = value }
    var isHorizontal: Boolean
        get() = isTrial
        set(value) { isTrial = value }
    var tryFrom: Long
        get() = trialStartMs
        set(value) { trialStartMs = value }
    var playTime: Long
        get() = trialStartMs
        set(value) { trialStartMs = value }
    var tryTo: Long
        get() = trialEndMs
        set(value) { trialEndMs = value }
    var endTime: Long
        get() = trialEndMs
        set(value) { trialEndMs = value }
    var duration: Long
        get() = durationMs
        set(value) { durationMs = value }
    var mediaType: Int
        get() = type
        set(value) { type = value }
    val mediaId: String get() = id ?: ""
    val moreInfo: String get() = id ?: ""
    /** The error text of the player is the playlist URL the error came from. */
    val errorMessage: String get() = m3uURL
}

/** Name the player screens use for a show item. */
typealias ShowInfo = MediaShowInfo

/** Name the playback code uses for a show item. */
typealias MediaItem = MediaShowInfo
