/*
 * Acts on a confirm dialog's buttons: confirming closes the confirm fragment and the optional
 * result dialog, then returns the HomeFragment to its root; cancelling closes only the fragment.
 */
package account

import android.app.Dialog
import dialog.ConfirmDialogFragment
import app.ui.HomeFragment

class ConfirmDialogListener(
    private val dialogFragment: ConfirmDialogFragment,
    private val dialog: Dialog?,
    private val parentFragment: HomeFragment
) : ConfirmDialogFragment.ConfirmListener {

    override fun onConfirm() {
        dialogFragment.dismiss()
        dialog?.dismiss()
        parentFragment.returnToRoot()
    }

    override fun onCancel() {
        // Close this dialog only
        dialogFragment.dismiss()
    }
}
