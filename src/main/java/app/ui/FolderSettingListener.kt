/*
 * Passes the edit bar's folder-setting callbacks to BookcaseController: with no folder the add
 * button is shown, otherwise the drawer closes and folder editing opens with request code 13107,
 * whose result makes the controller leave edit mode.
 */
package app.ui

import android.view.View
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.view.BookcaseEditBar

class FolderSettingListener(private val fragment: BookcaseController) : BookcaseEditBar.FolderSetting {
    override fun noFolder() {
        fragment.addButton?.visibility = View.VISIBLE
    }

    override fun setFolder() {
        fragment.editBar!!.closeSlidingDrawer()
        val intent = fragment.bookcaseManager!!.createRootFolderIntent(fragment.context!!, BookcaseContentManager.FolderMode.EDIT_MODE, fragment.folderId)
        fragment.startActivityForResult(intent, 13107)
    }
}
