package app.media

/** Models of the media screens. */
object MediaModels {
    /** One related video as the related-video list keeps it; the fields of its query result. */
    class ImageModel(
        val mediaId: String?,
        val type: String?,
        val largeCoverImageUrl: String?,
        val title: String?,
        val author: String?,
        val paperPrice: String?,
        val price: String?
    )
}
