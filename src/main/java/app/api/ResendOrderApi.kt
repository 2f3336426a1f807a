/*
 * Asks the server to resend one order and wraps the parsed reply in a Result, with a null bean and
 * isSuccess false when parsing yields null.
 */
package app.api

import app.helper.TimestampedRequest
import com.caldenor.beans.CommonBean
import com.caldenor.network.Result
import com.caldenor.network.beans.sub.OrderResendBean

object ResendOrderApi : ApiBase() {
    fun resendOrder(orderId: String): Result<OrderResendBean> {
        val urlEndPoint = "/api/mobile/profile/1.0/resend/{order_id}"
        // For orderId 42 this gives /api/mobile/profile/1.0/resend/42/; the trailing slash is
        // appended after the placeholder is replaced.
        val replacedParam = "${urlEndPoint.replace("{order_id}", orderId)}/"
        val path = "https://$baseUrl$replacedParam"
        val request = TimestampedRequest.request(CommonBean.getValidTime().toString(), path, false)
        val result = Result<OrderResendBean>()
        parser.parser(request, OrderResendBean::class.java)?.let {
            result.resultBean = it
            result.isSuccess = true
        } ?: let {
            result.resultBean = null
            result.isSuccess = false
        }
        return result
    }
}
