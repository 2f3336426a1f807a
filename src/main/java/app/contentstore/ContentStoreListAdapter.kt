/*
 * Shows a RecyclerView list that mixes section headers (ContentStoreSectionType) and store cards
 * (ContentStoreItemBestSellInfo), both held in the caller's items list. getItemViewType maps each
 * entry to a small integer code, onCreateViewHolder turns that code into a holder, and
 * onBindViewHolder fills the holder from the same entry. Neither items nor downloadProgress tells
 * the adapter when it changes, so the caller must send the notify calls itself.
 */
package app.contentstore

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.books.BookListMapper
import app.bookshelf.ui.BookCardHolder
import app.bookshelf.ui.CardViewHolder
import app.bookshelf.ui.LoadMoreHolder
import app.bookshelf.ui.MediaCardViewHolder
import app.contentstore.model.ContentStoreItemBestSellInfo
import app.contentstore.model.ContentStoreSectionType
import app.util.AppUtils
import com.caldenor.apt.priviren.R

/**
 * items is the caller's own list, not a copy, so the caller's edits are seen on the next layout
 * pass.
 */
class ContentStoreListAdapter(val items: ArrayList<Any>, private val onIntentLaunch: (Intent) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The three callbacks are read at each bind and handed to the holder, so a new value reaches
     * only rows bound afterwards.
     */
    var onItemClick: ((String, Int, String) -> Unit)? = null

    var onActionClick: ((String, Int) -> Unit)? = null

    var onMediaAction: ((Boolean, String, Boolean) -> Unit)? = null

    val cardHelper: BookListMapper = BookListMapper()

    /**
     * Maps a productId to a download progress string.
     */
    val downloadProgress: HashMap<String, String> = HashMap<String, String>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Codes are 0 for a section header, 1 for an audio or video card, 3 for any other card and 4
     * for anything else, which becomes a LoadMoreHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (items.isEmpty()) {
            return 4
        }
        var viewType: Int = 4
        if (items.size > position && items[position] is ContentStoreItemBestSellInfo) {
            val c = items[position] as ContentStoreItemBestSellInfo
            viewType = if (cardHelper.isAudioOrVideoType(c.itemInfo.type)) 1 else 3
        }

        if(items[position] is ContentStoreSectionType){
            viewType=0
        }
        return viewType
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (itemCount == 0) {
            return
        }

        // The branch follows the holder class, which matches the view type chosen for this
        // position; LoadMoreHolder rows are left unbound.
        if (viewHolder is CardViewHolder) {

            val sectionType = items[position] as ContentStoreSectionType
            val sectionTitle = cardHelper.getSectionTitle(viewHolder.itemView.context, sectionType)
            viewHolder.rootView?.findViewById<TextView>(com.caldenor.prisaria.R.id.txtSectionTitle)!!.setText(sectionTitle)

        } else if (viewHolder is BookCardHolder) {
            val c = items[position] as ContentStoreItemBestSellInfo
            // Progress is kept as text, so it is checked with AppUtils.isInteger before toInt. For
            // example "45" binds with 45, while a missing or non-numeric entry falls to the -2
            // branch.
            if (downloadProgress.containsKey(c.itemInfo.productId) && AppUtils.isInteger(downloadProgress[c.itemInfo.productId]!!)) {
                viewHolder.bindItem(viewHolder.itemView.context, c.itemInfo, downloadProgress[c.itemInfo.productId]!!.toInt(), cardHelper, onItemClick, onActionClick)
            } else {
                viewHolder.bindItem(viewHolder.itemView.context, c.itemInfo, -2, cardHelper, onItemClick, onActionClick)
            }
        } else if (viewHolder is MediaCardViewHolder) {
            val c = items[position] as ContentStoreItemBestSellInfo
            viewHolder.bindCard(viewHolder.itemView.context, c.itemInfo, cardHelper, onItemClick, onActionClick, onMediaAction)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            3 -> {
                return BookCardHolder.create(parent, onIntentLaunch)
            }
            1 -> {

                return MediaCardViewHolder.create(parent, onIntentLaunch)
            }
            0 -> {


                val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.section_card_item, parent, false)

                return CardViewHolder(v)
            }
            else -> {

                return LoadMoreHolder.create(parent)
            }
        }
    }
}
