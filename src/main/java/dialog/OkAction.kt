/*
 * Wraps a lambda as a ConfirmListener that runs only on confirm.
 */
package dialog

class OkAction(private val callback: () -> Unit) : ConfirmDialogFragment.ConfirmListener {
    override fun onConfirm() {
        callback()
    }
    override fun onCancel() {
        // no-op
    }
}
