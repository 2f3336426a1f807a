/*
 * Runnable that loads the user's order list in two phases chosen by mode. Mode 0 does the network
 * GET and Gson parse, stores the Result or null in the shared ObjectRef, then posts a new mode-1
 * loader to the activity's UI thread. Any other mode reads that ref and reports to the presenter.
 * The ObjectRef is the only state passed between the phases.
 */
package app.memberui

import app.api.ApiBase
import app.api.OrderListTypeToken
import app.util.BugReportLogger
import com.google.gson.Gson
import com.caldenor.beans.CommonBean
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.MyOrderDetailBean
import kotlin.jvm.internal.Ref

class OrdersLoader(
    val result: Ref.ObjectRef<Result<ArrayList<MyOrderDetailBean>>?>,
    val owner: PageContext,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Loads the order list in the background, then hands it to the UI thread (mode 1)
                val ordersResult = Result<ArrayList<MyOrderDetailBean>>()
                val url = "https://${ApiBase.baseUrl}/api/mobile/profile/1.0/getorders"
                val params = ApiBase.buildTokenValues(CommonBean.getValidTime().toString(), CommonBean.getToken())
                val encodedUrl = ApiBase.buildUrl(url, params)
                val response = NetworkClient.doGet(encodedUrl, false)
                // Any parse failure is logged and leaves ordersResult unsuccessful; a null body
                // makes Gson return null, so the non-null cast throws and lands here too.
                try {
                    val parsed = Gson().fromJson<Any?>(
                        response,
                        OrderListTypeToken().type
                    ) as ArrayList<MyOrderDetailBean>
                    ordersResult.isSuccess = true
                    ordersResult.resultBean = parsed
                } catch (e: Exception) {
                    BugReportLogger.logException("API_UserProfile_getOrders()", e)
                }
                // A failure is stored as null rather than as a failed Result; the UI phase treats
                // both the same way.
                result.element = if (ordersResult.isSuccess && ordersResult.resultBean != null) ordersResult else null
                owner.activity.runOnUiThread(OrdersLoader(result, owner, 1))
            }
            else -> {
                val loaded = result.element
                // The presenter gets (null, false) on any failure and (list, true) otherwise.
                if (loaded == null || !loaded.isSuccess || loaded.resultBean == null) {
                    owner.listPresenter.onOrdersLoaded(null, false)
                } else {
                    owner.listPresenter.onOrdersLoaded(loaded.resultBean, true)
                }
            }
        }
    }
}
