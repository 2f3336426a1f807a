/*
 * Holds one category list's items and selection; the loader stores each result in items, then
 * fires whichever hooks are set.
 */
package app.category

import app.model.CategoryItem

class CategoryListState {
    var items: ArrayList<CategoryItem> = arrayListOf()
    var loaded: Boolean = false

    var categoryId: String? = null
    var categoryName: String? = null
    var selectedPosition : Int? = null

    val loader = CategoryCallbacks().apply {
        onSuccess = { result ->
            items = result
            onLoadingChanged?.invoke(false)
            onLoaded?.invoke()
        }
        onFailure = { result ->
            items = result
            loaded = true
            onRefresh?.invoke()
        }
    }

    /**
     * These hooks are read when a result arrives, so hooks set after construction still fire.
     */
    var onLoaded: (() -> Unit)? = null
    var onRefresh: (() -> Unit)? = null
    var onLoadingChanged: ((Boolean) -> Unit)? = null
}
