package app.priviren.util

import com.android.billingclient.api.SkuDetails
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine body GoogleInAppBillingActivity's SKU observer launches in its view model's scope: the activity's
 * SKU list takes the details that arrived.
 */
class SkuLoadBlock(
    private val details: List<*>,
    private val skuDetailsList: List<SkuDetails>,
    private val viewModel: ViewModelTags,
    completion: Continuation<*>?
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val target = skuDetailsList as MutableList<SkuDetails>
        synchronized(viewModel) {
            target.clear()
            target.addAll(details.filterIsInstance<SkuDetails>())
        }
        return Unit
    }
}
