/*
 * Bridges the bookcase edit bar's folder callbacks to the fragment: choosing no folder reloads its
 * content, and choosing a folder switches it into EDIT_MODE with an empty string.
 */
package app.bookcase3

import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.view.BookcaseEditBar

class FolderSettingListener(val fragment: MyPubuContentFragment) : BookcaseEditBar.FolderSetting {

    override fun noFolder() {
        this.fragment.loadContent()
    }

    override fun setFolder() {
        val editMode: BookcaseContentManager.FolderMode = BookcaseContentManager.FolderMode.EDIT_MODE
        this.fragment.onModeChanged(true, editMode, "")
    }

}
