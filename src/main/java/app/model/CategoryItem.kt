package app.model

/** One row of a category list: the category id and name, up to three cover urls, and its row kind. */
class CategoryItem {
    var id: String? = null
    var name: String? = null
    var coverUrls: ArrayList<String> = ArrayList()
    var type: CategoryType = CategoryType.normal
}
