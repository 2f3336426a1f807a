package app.contentstore.model

/**
 * 内容商店项目最佳销售信息
 */
data class ContentStoreItemBestSellInfo(
    val itemInfo: ContentStoreItemInfo,
    val sectionType: ContentStoreSectionType
)
