/*
 * Caches server responses as files named by a domain prefix plus a key, each with a companion
 * "_time" file holding the write time in milliseconds, and turns them into typed results.
 * saveAndParse writes through writeToCache and then parses. getFromCache and getFromCacheByDay
 * read an entry back, reject empty or stale entries, and parse through parseResponse with the
 * class given to the constructor. Every result carries a success flag and a bean that is null on
 * failure.
 */
package account

import android.content.Context
import app.cache.FileStorage
import app.logging.ErrorLogger
import app.util.AppUtils
import app.util.toCalendar
import com.caldenor.network.Result
import com.caldenor.network.parser.JsonParserWrapper
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

open class ResultCache<T>(protected var context: Context, domainKey: String, protected var type: Class<T>) : FileStorage() {
    @JvmField var domain: String = domainKey
    
    
    /**
     * Dots become underscores, so "news.top" is stored under the prefix "news_top".
     */
    init {
        if (domainKey.contains(".")) {
            this.domain = domainKey.replace(".", "_")
        }
    }
    
    /**
     * Reads the key exactly as given, without adding the domain prefix. An empty file is a miss,
     * maxDaysOld 0 skips the age check, and a missing or non-numeric timestamp is a miss.
     */
    fun getCachedValue(key: String, maxDaysOld: Int): String? {
        val cachedResponse = FileStorage.readFile(context, key)
        if (cachedResponse == "") {
            return null
        }
        var returnCache = true
        if (maxDaysOld != 0) {
            if (AppUtils.isLong(FileStorage.readFile(this.context, "${key}_time"))) {
                val now = System.currentTimeMillis()
                val time = FileStorage.readFile(this.context, "${key}_time").toLong()
                val nowCal = now.toCalendar()
                val nowDay = nowCal.get(Calendar.DAY_OF_MONTH)
                val nowMonth = nowCal.get(Calendar.MONTH)
                val cacheCal = time.toCalendar()
                val cacheDay = cacheCal.get(Calendar.DAY_OF_MONTH)
                val cacheMonth = cacheCal.get(Calendar.MONTH)
                // Calendar days count, not elapsed hours. For example, an entry cached on the 3rd
                // and read on the 5th with maxDaysOld 2 gives 5-3=2, so it is stale. Any change of
                // year or month, such as 31 January to 1 February, is always a miss.
                if (nowCal.get(Calendar.YEAR) != cacheCal.get(Calendar.YEAR) || nowMonth!=cacheMonth || nowDay - cacheDay >= maxDaysOld) {
                    returnCache = false
                }
            } else {
                returnCache = false
            }
        }
        return (if (returnCache) cachedResponse else null)
    }


    // Return Json Object from server.
    fun parseJsonObject(apiResponse: String?): Result<JSONObject> {
        val result = Result<JSONObject>()
        // A null response or text that is not a JSON object both yield a failed result with a null
        // bean.
        if (apiResponse == null) {
            result.isSuccess = false
            result.resultBean = null
        } else {
            try {
                val responseObj = JSONObject(apiResponse)
                result.isSuccess = true
                result.resultBean = responseObj
            } catch (ex: JSONException) {
                ErrorLogger.logError("catch exception!! getJSONObjectResult apiResponse $apiResponse")
                result.isSuccess = false
                result.resultBean = null
            }

        }

        return result
    }
    
    
    
    fun getFromCache(key: String, maxHoursOld: Int): Result<T>? {
        // Same naming as saveAndParse, so entries written there are found here.
        val cacheKey = "${domain}_$key"
        var cachedResponse: String? = FileStorage.readFile(this.context, cacheKey)
        if (cachedResponse == "") {
            cachedResponse = null
        } else {
            var returnCache = true
            // 0 accepts an entry of any age; a missing or non-numeric timestamp is a miss.
            if (maxHoursOld != 0) {
                if (AppUtils.isLong(FileStorage.readFile(this.context, "${cacheKey}_time"))) {
                    val time = FileStorage.readFile(this.context, "${cacheKey}_time").toLong()
                    val now = System.currentTimeMillis()
                    val timeDifferenceMilliSeconds = now - time
                    // The 60L makes the product a Long. For example, 3 hours gives 10,800,000 ms,
                    // and an entry at least that old is dropped.
                    if (timeDifferenceMilliSeconds >= maxHoursOld * 60L * 60 * 1000) {
                        returnCache = false
                    }
                } else {
                    returnCache = false
                }
            }
            if (!returnCache) {
                cachedResponse = null
            }
        }
        if (cachedResponse != null) {
            return parseResponse(cachedResponse)
        } else {
            return null
        }
    }

    fun getFromCacheByDay(key: String, maxDaysOld: Int): Result<T>? {
        val cachedResponse = getCachedValue("${domain}_$key", maxDaysOld)
        if (cachedResponse != null) {
            return parseResponse(cachedResponse)
        }else return null
    }
    fun saveAndParse(key: String, apiResponse: String?): Result<T> {
        // A null response is stored as an empty string, which later reads treat as a miss, and it
        // parses as a failure.
        writeToCache("${domain}_$key", apiResponse.orEmpty())
        return parseResponse(apiResponse.orEmpty())
    }
    
    internal fun parseResponse(apiResponse: String): Result<T> {
        val parserWrapper = JsonParserWrapper()
        val result = Result<T>()
        // An empty response fails without calling the parser.
        if (apiResponse.isEmpty()) {
            result.isSuccess = false
            result.resultBean = null
            return result
        }
        // A null result from JsonParserWrapper marks the result as failed.
        val resultBean: T? = parserWrapper.parser<T>(apiResponse, type)
        if (resultBean != null) {
            result.isSuccess = true
            result.resultBean =resultBean
        } else {
            result.isSuccess = false
            result.resultBean =  null
        }
        
        return result
    }
    
    /**
     * Cache server response to persistent memory for future use.
     */
    
    fun writeToCache(key: String, response: String) {
        // The body is written first, then the "_time" file that the readers check before returning
        // the body.
        FileStorage.writeFile(context, key, response)
        val time = System.currentTimeMillis()
        FileStorage.writeFile(context, "${key}_time", time.toString())

    }

}
