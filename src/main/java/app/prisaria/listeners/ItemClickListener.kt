package app.prisaria.listeners

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import app.annotation.BookmarkListFragment
import com.caldenor.prisaria.TranslateSettingActivity

/**
 * Row click of the epub bookmark list (returns the chosen bookmark to the reader and closes the
 * list) or of the translate setting list (stores the chosen mode and checks its row).
 */
class ItemClickListener private constructor(
    private val fragment: BookmarkListFragment?,
    private val activity: TranslateSettingActivity?
) : AdapterView.OnItemClickListener {

    constructor(fragment: BookmarkListFragment) : this(fragment, null)

    constructor(activity: TranslateSettingActivity) : this(null, activity)

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (fragment != null) {
            val host = fragment.activity ?: return
            val bookmarks = fragment.bookmarks ?: return
            // Same contract as BookmarkFragment: the bookmark goes back in the "bookmark" extra.
            val result = Intent()
            result.putExtra("bookmark", bookmarks[position])
            host.setResult(Activity.RESULT_CANCELED, result)
            host.finish()
        } else if (activity != null) {
            // Positions 0..2 are the translate modes (none, simplified, traditional).
            activity.selectedSize = position
            activity.userPrefs.setTransferIndex(position)
            (activity.getFontSizeList().adapter as? BaseAdapter)?.notifyDataSetChanged()
        }
    }
}
