/*
 * Binds CategoryItem rows to two row layouts and turns a row tap into a call on MainActivity. Each
 * item's type.viewType picks the layout. Cover rows load up to three cover images with matching
 * shadows, and both layouts send taps through handleItemClick, which branches on the item id,
 * listTitle and activityID.
 */
package app.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldenor.prisaria.MainActivity
import com.caldenor.library.R
import app.util.AnalyticsTracker
import app.util.BugReportLogger
import app.util.ImageLoader
import app.model.CategoryItem

class CategoryAdapter(categoryItems: ArrayList<CategoryItem>, private val context: Context, private val listTitle: String,
                      private val activityID: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: ArrayList<CategoryItem> = categoryItems

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Must return 1 for rows meant for CategoryViewHolder, because onCreateViewHolder maps
        // every other value to the cover layout.
        return items[position].type.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is CategoryCoverViewHolder) {
            holder.categoryName.text = item.name
            // A null id counts as 0; ids 1000 through 1999 inclusive, such as "1500", get the
            // pubushow fallback, and all others get the book cover.
            val isPubushow = (item.id?.toInt() ?: 0) in 1000..1999
            val fallbackRes = if (isPubushow) R.drawable.default_pubushow_cover else R.drawable.default_book

            val coverImages = item.coverUrls

            if (coverImages != null) {
                val left = if (coverImages.size >= 1) coverImages[0] else null
                val middle = if (coverImages.size >= 2) coverImages[1] else null
                val right = if (coverImages.size >= 3) coverImages[2] else null

                // Covers are mirrored: the first URL goes to rightCover and the third to
                // leftCover, so two URLs fill the right and middle slots and leave leftCover
                // hidden.
                if (left != null) ImageLoader.loadUrlCached(context, left, holder.rightCover, fallbackRes)
                if (middle != null) ImageLoader.loadUrlCached(context, middle, holder.middleCover, fallbackRes)
                if (right != null) ImageLoader.loadUrlCached(context, right, holder.leftCover, fallbackRes)

                // INVISIBLE rather than GONE keeps an empty slot's space, so the remaining covers
                // stay in place.
                holder.leftCover.visibility = if (right != null) View.VISIBLE else View.INVISIBLE
                holder.middleCover.visibility = if (middle != null) View.VISIBLE else View.INVISIBLE
                holder.rightCover.visibility = if (left != null) View.VISIBLE else View.INVISIBLE
            } else {
                holder.leftCover.visibility = View.VISIBLE
                holder.middleCover.visibility = View.VISIBLE
                holder.rightCover.visibility = View.VISIBLE

                holder.leftCover.setImageResource(fallbackRes)
                holder.middleCover.setImageResource(fallbackRes)
                holder.rightCover.setImageResource(fallbackRes)
            }

            // Runs after both branches so each shadow follows its cover's final visibility.
            holder.shadowLeft.visibility = holder.leftCover.visibility
            holder.shadowMiddle.visibility = holder.middleCover.visibility
            holder.shadowRight.visibility = holder.rightCover.visibility


            // Rebound on every bind so a recycled holder taps through to the item it now shows.
            holder.constraintLayout.setOnClickListener {
                handleItemClick(item)
            }
        } else if (holder is CategoryViewHolder) {
            holder.contentLayout.setOnClickListener {
                handleItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only viewType 1 gets CategoryViewHolder. Any other value, including unknown ones, falls
        // to CategoryCoverViewHolder.
        return if (viewType == 1) {
            val view = LayoutInflater.from(context)
                .inflate(com.caldenor.apt.priviren.R.layout.category_item_all, parent, false)
            CategoryViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(com.caldenor.apt.priviren.R.layout.category_item, parent, false)
            CategoryCoverViewHolder(view)
        }
    }

    /**
     * Only id "1001" with a non-null name reaches the tracking calls; navigation needs a
     * MainActivity context and a non-null id.
     */
    fun handleItemClick(item: CategoryItem) {
        if(item.id == "1001") {
            item.name?.let {
                AnalyticsTracker.getInstance()
                "\u5217\u8868\u9801 - \u96f6\u552e\u8cfc\u8cb7/\u5f71\u97f3/$it"
                BugReportLogger.record()
            }
        }
        when (context) {
            is MainActivity -> {
                item.id?.let {
                    when {
                        // Checked first, so any id containing "407", such as "4070" or "14071",
                        // opens the newspaper summary whatever listTitle is; activityID 12 is
                        // passed as 1.
                        it.contains("407") -> {
                            if (activityID == 12) {
                                (context as MainActivity).showNewspaperSummary(1)
                            } else {
                                (context as MainActivity).showNewspaperSummary(activityID)
                            }
                        }

                        // An empty listTitle falls back to the id itself as the title.
                        listTitle.isEmpty() -> (context as MainActivity).fetchBookInfo(activityID, it, it)
                        else -> (context as MainActivity).fetchBookInfo(activityID, it, listTitle)
                    }
                }
            }

        }
    }
}
