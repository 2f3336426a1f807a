package app.ui

/**
 * Runs on the UI thread once the downloaded files of the selected books are removed: closes the
 * loading dialog, leaves edit mode and redraws the shelf with the new download states.
 */
class ReleaseSpaceCallback(private val bookcase: BookcaseController) : () -> Unit {

    override fun invoke() {
        bookcase.loadingDialog.dismissDialog()
        bookcase.exitEditMode()
        bookcase.adapter?.refreshDownloadState(bookcase.context)
    }
}
