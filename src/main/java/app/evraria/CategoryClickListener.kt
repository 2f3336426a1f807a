/*
 * Handles taps for the fragment: type 0 opens SearchActivity with the fragment's category and
 * search state as extras and waits for a result, and any other type finishes the hosting activity.
 */
package app.evraria

import android.app.Activity
import android.content.Intent
import android.view.View
import app.prisaria.category.CategoryContentType
import app.ui.HomeFragment
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment

class CategoryClickListener(
    private val fragment: EvraRiaFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val intent = Intent()
                intent.setClass(fragment.context, SearchActivity::class.java)
                intent.putExtra("bookListType", fragment.viewModel.selectedPosition)
                intent.putExtra("channelId", HomeFragment.searchQuery)
                intent.putExtra("channelName", "")
                intent.putExtra("channelIconUrl", "")
                // Read from viewModel at tap time, so the search uses the current selection.
                intent.putExtra("categoryId", fragment.viewModel.categoryId)
                // Media categories are ids strictly between 1000 and 4070; anything else is searched as BOOK.
                val searhType = if (fragment.bookDetailHelper.isValidYear(fragment.viewModel.categoryId))
                    CategoryContentType.MEDIA else CategoryContentType.BOOK
                intent.putExtra("searchContentType", searhType)
                intent.addFlags(0x10000)
                (fragment.context as Activity).startActivityForResult(intent, 100)
            }
            else -> fragment.activity?.finish()
        }
    }
}
