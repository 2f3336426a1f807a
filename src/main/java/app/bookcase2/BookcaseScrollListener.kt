/*
 * Keeps the fragment's shouldRefresh flag true only while the RecyclerView is idle, and false
 * while it is dragged or settling.
 */
package app.bookcase2

import androidx.recyclerview.widget.RecyclerView
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment

internal class BookcaseScrollListener(private val fragment: BookcaseItemsModuleFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // 0 is the idle scroll state
        if (newState == 0) {
            fragment.shouldRefresh = true
        } else {
            fragment.shouldRefresh = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
}
