/*
 * Sends a cart add for a product through the view model's repository, with a row callback built
 * for the given position.
 */
package app.contentstore.ui

import app.digest.trends.AddProductToCartAction
import app.digest.trends.DocumentListViewModel
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment

class ContentStoreListPurchaseHandler(private val fragment: ContentStoreListFragment,private
    val viewModel: DocumentListViewModel?) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        // With no view model, the request is dropped without notice.
        val viewModel = viewModel ?: return
        val repo = viewModel.repository
        val callback = ContentStoreListPurchaseCallback(fragment, p2)
        // The view model is also wrapped in an AddProductToCartAction and passed with the row
        // callback.
        repo.addProduct(p1, callback, AddProductToCartAction(viewModel))
    }
}
