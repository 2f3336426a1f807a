package app.content

import app.api.SharedJsonParser
import app.api.LibraryApi
import app.api.PrisaRiaApi
import app.api.RetailApi
import com.caldenor.network.Result
import com.caldenor.network.beans.BookcaseListBean
import java.util.concurrent.Callable
import java.util.concurrent.Future

/**
 * The three whole-shelf requests of a bookcase sync (retail shelf, buffet shelf, library loans),
 * each run as a task, and the wait for their results.
 */
object BookcaseTasks {

    /** Every retail element of the member (no product type filter). */
    class RetailBooksTask : Callable<Result<BookcaseListBean>> {
        override fun call(): Result<BookcaseListBean> {
            val result = Result<BookcaseListBean>()
            val bean = SharedJsonParser.parser(RetailApi.getInstance().getElementsByType(null), BookcaseListBean::class.java)
            result.isSuccess = bean != null
            result.resultBean = bean
            return result
        }
    }

    /** Every buffet element of the member (no product id given). */
    class PrisariaBooksTask : Callable<Result<BookcaseListBean>> {
        override fun call(): Result<BookcaseListBean> = PrisaRiaApi.getInstance().getBookcaseList("")
    }

    /** The member's current loans in all libraries. */
    class LibraryBooksTask : Callable<Result<BookcaseListBean>> {
        override fun call(): Result<BookcaseListBean> = LibraryApi.getInstance().getLoanList("")
    }

    /** Waits for a task; an interrupted or failed task gives an unsuccessful result. */
    @JvmStatic
    fun getResult(task: Future<Result<BookcaseListBean>>): Result<BookcaseListBean> {
        return try {
            task.get()
        } catch (e: Exception) {
            e.printStackTrace()
            Result<BookcaseListBean>().apply { isSuccess = false }
        }
    }
}
