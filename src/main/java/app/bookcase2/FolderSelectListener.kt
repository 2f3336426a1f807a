/*
 * Handles a chosen destination folder. It calls setFabVisibility with 0, shows a loading dialog,
 * and submits a BookMoveTask to a single-use background executor. The task receives the folder
 * name, the dialog and a FolderSyncAction. FolderSyncAction refreshes the parent fragment in the
 * background: ActionRunnable2 for a MyPubuBookcaseFragment parent, and FragmentRefreshTask with
 * argument 0 for a MyPubuContentFragment parent.
 */
package app.bookcase2

import app.bookcase6.BookcaseFolderManager.FolderCallback
import app.bookcase3.FragmentRefreshTask
import app.player.ActionRunnable2
import app.util.ProgressDialogHelper
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment
import com.caldenor.library.R
import java.util.concurrent.Executors

class FolderSelectListener(private val fragment: BookcaseItemsModuleFragment) : FolderCallback {

    override fun onResult(folderName: String) {
        fragment.setFabVisibility(0)
        val syncAction = FolderSyncAction(fragment)
        val dialogHelper = ProgressDialogHelper()
        dialogHelper.createDialog(fragment.getContext(), fragment.resources.getString(R.string.loading_wait))
        // The dialog is shown before the task is submitted, and the same helper is passed to
        // BookMoveTask.
        dialogHelper.showDialog()
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(BookMoveTask(fragment, dialogHelper, folderName, syncAction))
        executor.shutdown()
    }

    class FolderSyncAction(private val fragment: BookcaseItemsModuleFragment) : () -> Unit {
        override fun invoke() {
            val parentFragment = fragment.parentFragment
            // The two type checks are independent; a parent of neither type, or no parent, gets no
            // refresh.
            if (parentFragment is MyPubuBookcaseFragment) {
                val executor = Executors.newSingleThreadExecutor()
                executor.submit(ActionRunnable2(parentFragment))
                executor.shutdown()
            }
            if (parentFragment is MyPubuContentFragment) {
                val executor2 = Executors.newSingleThreadExecutor()
                executor2.submit(FragmentRefreshTask(parentFragment, 0))
                executor2.shutdown()
            }
        }
    }
}
