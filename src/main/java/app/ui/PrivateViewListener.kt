/*
 * Handles the edit bar's request to open the private view. When the per-account lock flag in
 * "setting_bookcase_lock" is off, it asks the edit bar for its password dialog; when the flag is
 * on, it shows the lock view. It does nothing while the fragment is detached.
 */
package app.ui

import android.content.Context
import app.account.LoginManager
import app.bookcase2.PrivateBookcaseFragment
import com.caldenor.prisaria.view.BookcaseEditBar

class PrivateViewListener(private val fragment: BookcaseController) : BookcaseEditBar.OnPrivateView {
    override fun onPrivateViewOpen(bookcasePrivateFragment: PrivateBookcaseFragment) {
        if (fragment.activity == null || fragment.context == null) {
            return
        }
        val sp = fragment.activity!!.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE)
        val isEnabled = sp.getBoolean("bookcaseLock" + LoginManager.getInstance().accountName, java.lang.Boolean.FALSE)
        if (!isEnabled) {
            fragment.editBar!!.setPassWordDialog(fragment.context!!)
        } else {
            fragment.setLockVisible(true)
        }
    }
}
