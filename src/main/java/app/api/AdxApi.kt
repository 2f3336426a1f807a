/*
 * Fetches two JSON documents by GET and wraps each parse in a Result: the parsed bean with
 * isSuccess true, or a null bean with isSuccess false when the shared parser returns null.
 * ApiBase.adxApi is set only once this object is first initialized.
 */
package app.api

import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.AdxBlackListBean
import com.caldenor.network.beans.AdxOptionsBean

object AdxApi : ApiBase() {
    init {
        ApiBase.adxApi = this
    }

    fun fetchBlackList(url: String): Result<AdxBlackListBean> {
        val request = NetworkClient.doGet(url, false)
        val result = Result<AdxBlackListBean>()
        parser.parser(request, AdxBlackListBean::class.java)?.let {
            result.isSuccess = true
            result.resultBean = it
        } ?: let {
            result.isSuccess = false
            result.resultBean = null
        }
        return result
    }

    fun fetchOptions(url: String): Result<AdxOptionsBean> {
        val request = NetworkClient.doGet(url, false)
        val result = Result<AdxOptionsBean>()
        parser.parser(request, AdxOptionsBean::class.java)?.let {
            result.isSuccess = true
            result.resultBean = it
        } ?: let {
            result.isSuccess = false
            result.resultBean = null
        }
        return result
    }
}
