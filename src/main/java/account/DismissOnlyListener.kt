/*
 * A confirm listener that only closes its dialog fragment; cancel does nothing.
 */
package account

import dialog.ConfirmDialogFragment

class DismissOnlyListener(private val dialogFragment: ConfirmDialogFragment) : ConfirmDialogFragment.ConfirmListener {
    override fun onConfirm() {
        dialogFragment.dismiss()
    }

    override fun onCancel() {}
}
