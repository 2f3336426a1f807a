/*
 * Listener for the bookcase edit bar closing: it shows the add button again unless the adapter is
 * still in edit mode.
 */
package app.ui

import android.view.View
import com.caldenor.prisaria.view.BookcaseEditBar

class EditBarCloseListener(
    private val bookcase: BookcaseController
) : BookcaseEditBar.OnCloseListener {

    override fun onClose() {
        if (bookcase.adapter?.editMode == true) return
        
        bookcase.addButton?.visibility = View.VISIBLE
    }

}
