/*
 * Binds ResultCache to QueryResultBean, so stored responses parse into that type. Each method
 * passes straight through to save-and-parse, hour-based lookup or calendar-day lookup.
 */
package account

import android.content.Context
import com.caldenor.network.Result
import com.caldenor.network.beans.QueryResultBean

class QueryResultCache(context: Context, domainKey: String) : ResultCache<QueryResultBean>(context, domainKey, QueryResultBean::class.java) {

    fun parseQueryResponse(key: String, apiResponse: String): Result<QueryResultBean> {
        return saveAndParse(key, apiResponse)
    }

    fun getQueryResult(key: String, maxHoursOld: Int): Result<QueryResultBean>? {
        return getFromCache(key, maxHoursOld)
    }
    fun getQueryResultByDay(domainKey: String, maxDaysOld: Int): Result<QueryResultBean>? {
        return getFromCacheByDay(domainKey,maxDaysOld)
    }
}
