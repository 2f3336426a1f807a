/*
 * Runs deleteSelectedBooks with the controller's current context, which must be non-null.
 */
package app.ui

class LoadBookcaseAction(private val bookcase: BookcaseController) : () -> Unit {
    override fun invoke() {
        val context = bookcase.context!!
        bookcase.deleteSelectedBooks(context)
    }
}
