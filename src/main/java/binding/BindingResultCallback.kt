package binding

import android.content.Context
import android.content.Intent
import com.caldenor.prisaria.BookDetailActivity
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter

/**
 * Told, on the worker thread of the device binding check, whether this device may open the
 * tapped bookcase item (tag is the item's product id). A bound device opens the item on the UI
 * thread the same way a tap on a bound device does; an unbound one opens nothing, the binding
 * dialogs being posted by the check itself.
 */
class BindingResultCallback(val adapter: BookcaseAdapter, val tag: String, val context: Context) {
    fun onBindingChecked(bound: Boolean) {
        if (!bound) return
        adapter.activity.runOnUiThread {
            val intent = Intent(adapter.activity, BookDetailActivity::class.java)
            intent.putExtra("productId", tag)
            adapter.activity.startActivityForResult(intent, 100)
        }
    }
}
