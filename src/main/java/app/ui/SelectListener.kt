/*
 * Enters selection mode: sets the sliding menu touch mode to 2, which exitEditMode resets to 0,
 * turns on adapter edit mode, shows the select bar and hides the add button.
 */
package app.ui

import android.view.View
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.view.BookcaseEditBar

// SelectListener object to handle selection
class SelectListener(private val fragment: BookcaseController) : BookcaseEditBar.OnSelectListener {
    override fun onSelect() {
        (fragment.context as SearchActivity).slidingMenu.setTouchModeAbove(2)
        fragment.adapter?.setEditMode(true)
        fragment.selectBar!!.visibility = View.VISIBLE
        fragment.addButton?.visibility = View.GONE
    }
}
