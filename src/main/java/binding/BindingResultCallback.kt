package binding

import android.content.Context
import app.redeem.UiDispatchTask
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter

/**
 * Told, on the worker thread of the device binding check, whether this device may open the
 * tapped bookcase item (tag is the row's position). On the UI thread UiDispatchTask dismisses the
 * adapter's loading view and, for a bound device, opens the item (pendingAction 1); an unbound
 * one opens nothing, the binding dialogs being posted by the check itself.
 */
class BindingResultCallback(val adapter: BookcaseAdapter, val tag: String, val context: Context) {
    fun onBindingChecked(bound: Boolean) {
        adapter.pendingAction = 1
        adapter.activity.runOnUiThread(UiDispatchTask(adapter, bound, tag, context))
    }
}
