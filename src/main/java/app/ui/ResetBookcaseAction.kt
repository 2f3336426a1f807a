/*
 * Resets bookcase adapter state (download types, shown hints and download states) and refreshes
 * the list. It then dismisses loading, leaves edit mode, closes the dialog and clears item counts.
 */
package app.ui

class ResetBookcaseAction(
    private val bookcase: BookcaseController
) : () -> Unit {

    override fun invoke() {
        bookcase.adapter?.clearDownloadTypes()

        if (bookcase.adapter?.shownHintMap?.isNotEmpty() == true) {
            bookcase.adapter?.shownHintMap?.clear()
        }

        if (bookcase.adapter?.downloadStates?.isNotEmpty() == true) {
            bookcase.adapter?.downloadStates?.clear()
        }

        bookcase.adapter?.notifyDataSetChanged()
        bookcase.loadingDialog.dismissDialog()
        bookcase.exitEditMode()
        bookcase.dialog!!.dismiss()

        if (bookcase.itemCounts.isNotEmpty()) {
            bookcase.itemCounts.clear()
        }
    }

}
