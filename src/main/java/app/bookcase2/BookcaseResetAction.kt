/*
 * Clears the adapter's download types, hint map and download states, then redraws the list. Closes
 * the progress dialog, edit mode and delete dialog, clears page numbers and starts a refresh that
 * updates the parent's notice icons.
 */
package app.bookcase2

import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment

class BookcaseResetAction(private val fragment: BookcaseItemsModuleFragment) : () -> Unit {
    override fun invoke() {
        // contentAdapter must be set before this runs; the !! throws otherwise.
        fragment.contentAdapter!!.clearDownloadTypes()
        if (fragment.contentAdapter != null && fragment.contentAdapter!!.shownHintMap.size != 0) {
            fragment.contentAdapter!!.shownHintMap.clear()
        }
        if (fragment.contentAdapter != null && fragment.contentAdapter!!.downloadStates.size != 0) {
            fragment.contentAdapter!!.downloadStates.clear()
        }
        fragment.contentAdapter!!.notifyDataSetChanged()
        fragment.progressDialog.dismissDialog()
        fragment.exitEditMode()
        val alertDialog = fragment.deleteDialog
        alertDialog?.dismiss()
        if (fragment.pageNumberMap.size != 0) {
            fragment.pageNumberMap.clear()
        }
        fragment.refreshBookcase(
            MyPubuRefreshAction(fragment)
        )
    }
}
