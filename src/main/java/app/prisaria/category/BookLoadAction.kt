package app.prisaria.category

import android.app.Application
import com.caldenor.network.Result
import com.caldenor.network.beans.QueryResultBean

/** Library half of a library-store book section: the library's hot books. */
class BookLoadAction(val repository: TrendsRepository, val application: Application, val useCache: Boolean) : () -> Result<QueryResultBean> {
    override fun invoke(): Result<QueryResultBean> =
        repository.queryLibraryHot(application, useCache, repository.libraryCount, 1)
}
