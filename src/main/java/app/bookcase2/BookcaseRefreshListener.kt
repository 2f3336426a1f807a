/*
 * Turns a swipe-to-refresh gesture into a bookcase refresh. The refresh's completion action
 * updates notice icons on the parent only when the parent is a MyPubuContentFragment; any other
 * parent, or none, is skipped.
 */
package app.bookcase2

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment

class BookcaseRefreshListener(private val fragment: BookcaseItemsModuleFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.refreshBookcase(
            MyPubuContentRefreshAction(fragment)
        )
    }

    internal class MyPubuContentRefreshAction(private val fragment: BookcaseItemsModuleFragment) : () -> Unit {
        override fun invoke() {
            val parentFragment = fragment.parentFragment
            if (parentFragment != null && parentFragment is MyPubuContentFragment) {
                parentFragment.updateNoticeIcons()
            }
        }
    }
}
