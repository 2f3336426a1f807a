package binding

import android.content.Context
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter

/**
 * Told, on the worker thread of the device binding check, whether this device may open the
 * tapped bookcase item (tag is the row's position). A bound device opens the item on the UI
 * thread the same way a tap on a bound device does (ClickDispatcher4); an unbound one opens
 * nothing, the binding dialogs being posted by the check itself.
 */
class BindingResultCallback(val adapter: BookcaseAdapter, val tag: String, val context: Context) {
    fun onBindingChecked(bound: Boolean) {
        if (!bound) return
        adapter.activity.runOnUiThread {
            when (adapter.shelfType) {
                1 -> adapter.onItemClick(tag, context)
                2 -> adapter.openItem(tag, adapter.activity)
            }
        }
    }
}
