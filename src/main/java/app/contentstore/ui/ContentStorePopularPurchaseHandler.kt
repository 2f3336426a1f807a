/*
 * Asks the view model's networkHelper to add a product, with a callback tied to the row position
 * and a ProductSaveCallback wrapping the view model.
 */
package app.contentstore.ui

import app.digest.trends.ProductSaveCallback
import app.digest.trends.DigestViewModel
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment

class ContentStorePopularPurchaseHandler(private val fragment: ContentStorePopularFragment, private
val viewModel: DigestViewModel?) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        // A null view model ends the call before any request is made.
        val viewModel = viewModel ?: return
        val repo = viewModel.networkHelper
        val callback = ContentStorePopularPurchaseCallback(fragment, p2)
        // p2 is used only as the row position for the button swap.
        repo.addProduct(p1, callback, ProductSaveCallback(viewModel))
    }
}
