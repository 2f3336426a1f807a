package app.contentstore.model

import app.prisaria.category.CategoryContentType

/**
 * 内容商店数据源信息
 */
data class ContentStoreDataSourceInfo(
    val bookListType: Int,
    val categoryId: String,
    val publisher: String,
    val publisherId: String,
    val type: CategoryContentType,
    val searchOption: Int,
    val keyword: String,
    val channelId: String,
    val mIsTimeOption: Boolean,
    val magazineSeries: String,
    val productId: String,
    val eventId: String
) {
    // 只指定榜单类型和分类，其余字段取默认值
    constructor(bookListType: Int, categoryId: String) : this(
        bookListType, categoryId, "", "", CategoryContentType.NONE, -1, "", "", false, "", "", ""
    )
}
