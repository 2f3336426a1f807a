/*
 * Holds one category page's list, keyword and selection; the loader stores each list it receives,
 * clears the loading flag and asks for a refresh through the optional hooks.
 */
package app.evraria

import app.transition.MultiTypeWrapper
import com.caldenor.network.beans.sub.CategoryListDetail

class CategoryPageState {
    var categoryList: ArrayList<CategoryListDetail> = ArrayList()
    var keyword: String? = null

    var categoryId: String? = null
    var categoryName: String? = null

    val loader = MultiTypeWrapper(13).apply {
        target = { result: ArrayList<CategoryListDetail> ->
            categoryList = result
            onLoadingChanged?.invoke(false)
            onRefresh?.invoke()
        }
    }

    var onRefresh: (() -> Unit)? = null
    var onLoadingChanged: ((Boolean) -> Unit)? = null
    var selectedPosition : Int? = null

}
