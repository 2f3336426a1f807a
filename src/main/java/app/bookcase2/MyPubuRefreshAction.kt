/*
 * Completion action for bookcase refreshes: it updates notice icons on the parent fragment when
 * that parent is a MyPubuContentFragment, and otherwise does nothing.
 */
package app.bookcase2

import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment

internal class MyPubuRefreshAction(private val fragment: BookcaseItemsModuleFragment) : () -> Unit {

    override fun invoke() {
        val parentFragment = fragment.parentFragment
        if (parentFragment != null && parentFragment is MyPubuContentFragment) {
            parentFragment.updateNoticeIcons()
        }
    }
}
