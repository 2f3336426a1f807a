package app.prisaria.category

import android.app.Application
import com.caldenor.network.Result
import com.caldenor.network.beans.QueryResultBean

/** Buffet half of a library-store magazine section: the buffet's popular magazines. */
class MagazineCountAction(val repository: TrendsRepository, val application: Application, val useCache: Boolean) : () -> Result<QueryResultBean> {
    override fun invoke(): Result<QueryResultBean> =
        repository.queryPopularMagazines(application, useCache, repository.popularCount)
}
