/*
 * Same as OkAction, but a null lambda makes confirm do nothing.
 */
package dialog

class SafeOkAction(private val callback: (() -> Unit)?) : ConfirmDialogFragment.ConfirmListener {
    override fun onConfirm() {
        callback?.invoke()
    }
    override fun onCancel() {
        // no-op
    }
}
