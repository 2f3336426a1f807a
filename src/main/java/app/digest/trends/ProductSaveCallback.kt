/*
 * Rebuilds a shopping bean from a best-seller item already in the view model's list and saves it
 * again in the second list holder, reporting success to the caller.
 */
package app.digest.trends

import app.cache3.ObjectHolder
import app.contentstore.model.ContentStoreItemBestSellInfo
import com.caldenor.network.beans.sub.QueryResultDetail
import com.caldenor.shopping.ShoppingBean

class ProductSaveCallback(val viewModel: DigestViewModel) : (String, (Boolean) -> Unit) -> Unit {
    override fun invoke(productId: String, callBack: (Boolean) -> Unit) {
        val detail = QueryResultDetail()
        // Only items already posted to itemsLiveData can match; a null list, or no matching
        // productId, means the callback is never invoked.
        val items = this.viewModel.itemsLiveData.value
        if (items != null) {
            for (t in items) {
                if (t is ContentStoreItemBestSellInfo) {
                    val itemInfo = t.itemInfo
                    // Each matching entry is saved and reported on its own, so a productId that
                    // appears twice calls back twice.
                    if (itemInfo.productId == productId) {
                        detail.title = itemInfo.title
                        detail.author = itemInfo.author
                        detail.categoryId = itemInfo.categoryId
                        detail.coverImageUrl = itemInfo.coverImageURL
                        detail.documentId = itemInfo.documentId
                        detail.bookType = itemInfo.bookListType
                        detail.fileType = itemInfo.fileType
                        detail.largeCoverImageUrl = itemInfo.coverImageURL
                        detail.price = itemInfo.price
                        detail.productId = itemInfo.productId
                        detail.magazineName = itemInfo.magazineSeries
                        val bean = ShoppingBean(detail)
                        // Removing first keeps at most one copy; the callback gets true unless
                        // addProduct returns -1.
                        ObjectHolder.getSecondListHolder().removeProduct(bean)
                        callBack(ObjectHolder.getSecondListHolder().addProduct(bean) != -1L)
                    }
                }
            }
        }
    }
}
