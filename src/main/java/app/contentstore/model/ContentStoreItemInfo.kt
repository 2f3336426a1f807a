package app.contentstore.model

/**
 * 内容商店项目信息
 */
data class ContentStoreItemInfo(
    val bookListType: Int,
    val type: String,
    val title: String,
    val coverImageURL: String,
    val author: String,
    val price: String,
    val paperPrice: String,
    val fileType: String,
    val isPhysicalBook: Boolean,
    val isTodayNews: Boolean,
    val documentId: String,
    val productId: String,
    val mediaId: String,
    val magazineSeries: String,
    val magazineId: String,
    val categoryId: String,
    val channelId: String
)
