/*
 * Feeds a view pager with five fixed tabs: getPageTitle maps positions 0 to 4 to localized titles,
 * and getItem builds the matching fragment. Position 0 is a popular-content list that receives the
 * touch listener, and positions 1 to 4 are category lists that each get a different root id and
 * reuse their tab's title. Any other position yields an empty title and falls back to the popular
 * list.
 */
package app.buffet

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.category.CategoryListFragment
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment
import com.caldenor.library.R

class BuffetTabAdapter(
    fragmentManager: FragmentManager,
    val context: Context,
    var touchListener: View.OnTouchListener
) : FragmentStatePagerAdapter(fragmentManager) {
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.resources.getString(R.string.BBCategoryMostRead)
            1 -> context.resources.getString(R.string.book_buffet)
            2 -> context.resources.getString(R.string.magazines)
            3 -> context.resources.getString(R.string.yt_Media)
            4 -> context.resources.getString(R.string.newsPaper)
            else -> ""
        }
    }

    /**
     * Must agree with the branches in getPageTitle and getItem; raising it without adding cases
     * gives empty titles and extra popular tabs.
     */
    override fun getCount(): Int {
        return 5
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return ContentStorePopularFragment.Factory
                .newInstance(12, "-2", touchListener)
            // Category tabs differ only in the root id string; the title comes from getPageTitle,
            // so each list's header matches its tab.
            1 -> return CategoryListFragment
                .newInstanceWithRoot(
                    12,
                    "",
                    "1",
                    getPageTitle(position)
                )
            2 -> return CategoryListFragment
                .newInstanceWithRoot(
                    12,
                    "",
                    "3",
                    getPageTitle(position)
                )
            3 -> return CategoryListFragment
                .newInstanceWithRoot(
                    12,
                    "",
                    "1001",
                    getPageTitle(position)
                )
            4 -> return CategoryListFragment
                .newInstanceWithRoot(
                    12,
                    "",
                    "407",
                    getPageTitle(position)
                )
        }
        return ContentStorePopularFragment.Factory
            .newInstance(12, "-2", touchListener)
    }
}
