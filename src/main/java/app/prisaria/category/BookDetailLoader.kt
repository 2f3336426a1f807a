package app.prisaria.category

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.api.PrisaRiaApi
import app.api.RetailApi
import app.bookcase.BookcaseCache
import app.bookcase5.BookDetailHelper
import app.task2.ActionRunnable
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.network.beans.BookcaseListBean
import com.caldenor.network.beans.sub.ElementDetail
import java.util.concurrent.Executors

/**
 * Background work of the store lists: loads a book or media detail, adds a title to the
 * bookcase and puts a product into the shopping cart. Work runs on a worker pool; completions
 * that touch views are delivered on the main thread through handler.
 */
class BookDetailLoader(val application: Application) {
    val source = BookDetailHelper()
    val handler = Handler(Looper.getMainLooper())
    private val executor = Executors.newCachedThreadPool()

    /**
     * mode is the book list type: 1, 6 and 7 read the media detail, others the retail detail.
     * complete receives null when the detail could not be loaded.
     */
    fun fetchDetail(mode: Int, productId: String, complete: (BookDetailBean?) -> Unit) {
        executor.submit(ActionRunnable(this, mode, productId, complete))
    }

    /**
     * Adds the title to the bookcase: list type 2 through the retail store ("0" added, "3" already
     * there), any other through the buffet ("0" added). On success the shelf entry is fetched and
     * cached. complete gets the outcome on the main thread.
     */
    fun addToShelf(listType: Int, productId: String, complete: (Boolean) -> Unit) {
        executor.submit {
            var added = false
            try {
                if (listType == 2) {
                    val result = RetailApi.getInstance().fetchElement(productId)
                    added = result == "0" || result == "3"
                    if (added) {
                        val item = RetailApi.getInstance().getBookcase(productId)
                        cacheShelfEntry(item.resultBean as BookcaseListBean?)
                    }
                } else {
                    added = PrisaRiaApi.getInstance().getProductElement(productId) == "0"
                    if (added) {
                        val item = PrisaRiaApi.getInstance().getBookcaseList(productId)
                        cacheShelfEntry(item.resultBean as BookcaseListBean?)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler.post { complete(added) }
        }
    }

    fun addBook(listType: Int, productId: String, complete: (Boolean) -> Unit) {
        addToShelf(listType, productId, complete)
    }

    /**
     * Runs addToShoppingCartFlow for productId off the main thread; complete gets whether the
     * product went into the cart.
     */
    fun addProduct(
        productId: String,
        complete: (Boolean) -> Unit,
        addToShoppingCartFlow: (String, (Boolean) -> Unit) -> Unit
    ) {
        executor.submit { addToShoppingCartFlow(productId) { added -> handler.post { complete(added) } } }
    }

    private fun cacheShelfEntry(bean: BookcaseListBean?) {
        if (bean != null && bean.data != null && bean.data.size != 0) {
            BookcaseCache.addBook(application, bean.data[0] as ElementDetail)
        }
    }
}
