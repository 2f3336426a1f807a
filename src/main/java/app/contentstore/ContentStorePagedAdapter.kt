/*
 * Shows paged store items from a PagedList, using ContentStoreDiff.diffCallback to work out
 * changes, and appends one footer row while filter holds a network state other than SUCCESS_STATE.
 * The footer exists only through filter: getItemCount adds one for it, getItemViewType gives it
 * the recycler_load_more_item layout id, and setFilter sends the insert, remove or change notice.
 * Layout resource ids serve as view types, so onCreateViewHolder picks a book, media or load-more
 * holder from the id.
 */
package app.contentstore

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.NetworkState
import app.books.BookListMapper
import app.bookshelf.ui.BookCardHolder
import app.bookshelf.ui.LoadMoreHolder
import app.bookshelf.ui.MediaCardViewHolder
import app.contentstore.model.ContentStoreItemInfo
import app.util.AppUtils
import com.caldenor.apt.priviren.R

class ContentStorePagedAdapter(private val onIntentLaunch: (Intent) -> Unit) : PagedListAdapter<ContentStoreItemInfo, RecyclerView.ViewHolder>(ContentStoreDiff.diffCallback) {

    /**
     * Null or SUCCESS_STATE means no footer, and any other state adds one.
     */
    private var filter: NetworkState? = null

    var onItemClick: ((String, Int, String) -> Unit)? = null

    var onActionClick: ((String, Int) -> Unit)? = null

    var onMediaAction: ((Boolean, String, Boolean) -> Unit)? = null

    @JvmField val cardHelper: BookListMapper = BookListMapper()

    @JvmField val downloadProgress: HashMap<String, String> = HashMap<String, String>()

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasFilter()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // When present, the footer is the last position, one past the paged items.
        if (hasFilter() && position == itemCount - 1) {
            return R.layout.recycler_load_more_item
        } else {
            // getItem returns null for placeholders that are not loaded yet. Type 0 falls to the
            // else branch of onCreateViewHolder and gives an unbound LoadMoreHolder.
            if (getItem(position) == null) {
                return 0
            }
            return if (cardHelper.isAudioOrVideoType(getItem(position)!!.type)) R.layout.media_store_card_item else R.layout.book_store_card_item
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Positions past the paged list, such as the footer, have no item to bind.
        if (position >= (currentList?.size ?: 0)) {
            return
        }

        if (position < 0 || itemCount == 0 || getItem(position) == null) {
            return
        }

        // Each branch checks the holder class as well as the view type before binding.
        if (getItemViewType(position) == R.layout.book_store_card_item) {
            val item = getItem(position) as ContentStoreItemInfo
            if (viewHolder is BookCardHolder) {
                if (downloadProgress.containsKey(item.productId) && AppUtils.isInteger(downloadProgress[item.productId]!!)) {
                    viewHolder.bindItem(viewHolder.itemView.context, item, downloadProgress[item.productId]!!.toInt(), cardHelper, onItemClick, onActionClick)
                } else {
                    viewHolder.bindItem(viewHolder.itemView.context, item, -2, cardHelper, onItemClick, onActionClick)
                }
            }
        }

        if (getItemViewType(position) == R.layout.media_store_card_item) {
            val item = getItem(position) as ContentStoreItemInfo
            if (viewHolder is MediaCardViewHolder) {
                viewHolder.bindCard(viewHolder.itemView.context, item, cardHelper, onItemClick, onActionClick, onMediaAction)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            R.layout.book_store_card_item -> {
                return BookCardHolder.create(parent, onIntentLaunch)
            }
            R.layout.media_store_card_item -> {
                return MediaCardViewHolder.create(parent, onIntentLaunch)
            }
            R.layout.recycler_load_more_item -> {
                val loadMoreHolder = LoadMoreHolder.create(parent)
                // If the footer is the only row, no paged items are present, so it is created
                // hidden.
                if (itemCount == 1 && hasFilter()) {
                    loadMoreHolder.itemView.visibility = View.GONE
                }
                return loadMoreHolder
            }
            else -> {
                return LoadMoreHolder.create(parent)
            }
        }
    }

    fun hasFilter(): Boolean {
        return filter != null && filter != NetworkState.SUCCESS_STATE
    }

    /**
     * The notice depends on whether the footer was shown before the change and after it. For
     * example, with 20 paged items and no footer, a non-success state gives hadFilter false and
     * hasFilter true, so notifyItemInserted(20) adds the footer at index 20 and itemCount becomes
     * 21. Clearing the state later sends notifyItemRemoved(20).
     */
    fun setFilter(newFilter: NetworkState?) {
        val previousState = filter
        val hadFilter = hasFilter()
        filter = newFilter
        val hasFilter = hasFilter()
        if (hadFilter != hasFilter) {
            if (hadFilter) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasFilter && previousState != newFilter) {
            notifyItemChanged(itemCount - 1)
        }
    }
}
