/*
 * Builds a shopping entry from the loaded list item whose productId matches, stores it in the
 * second list holder, and reports the outcome through the callback. The item is looked up only in
 * the view model's current paged list, so items not yet loaded can't be found.
 */
package app.digest.trends

import com.caldenor.network.beans.sub.QueryResultDetail
import com.caldenor.shopping.ShoppingBean
import app.cache3.ObjectHolder

class AddProductToCartAction(val viewModel: DocumentListViewModel) :
    (String, (Boolean) -> Unit) -> Unit {

    override fun invoke(productId: String, callBack: (Boolean) -> Unit) {
        var addResult = false
        val list = viewModel.pagedList.value
        val queryDetail = QueryResultDetail()
        if (list != null) {
            for (info in list) {
                // The callback fires once for each matching item. With no match, or a null list,
                // it is never called.
                if (info.productId == productId) {
                    queryDetail.title = info.title
                    queryDetail.author = info.author
                    queryDetail.categoryId = info.categoryId
                    queryDetail.coverImageUrl = info.coverImageURL
                    queryDetail.documentId = info.documentId
                    queryDetail.type = info.type
                    queryDetail.fileType = info.fileType
                    // The large cover reuses the same cover URL as the small one.
                    queryDetail.largeCoverImageUrl = info.coverImageURL
                    queryDetail.price = info.price
                    queryDetail.productId = info.productId
                    queryDetail.magazineName = info.magazineSeries
                    val shopping = ShoppingBean(queryDetail)
                    // Removing first replaces an existing entry instead of keeping a duplicate.
                    // addProduct returning -1 counts as failure.
                    ObjectHolder.getSecondListHolder().removeProduct(shopping)
                    addResult = ObjectHolder.getSecondListHolder().addProduct(shopping) != -1L
                    callBack.invoke(addResult)
                }
            }
        }
    }
}
