package app.contentstore

import androidx.recyclerview.widget.DiffUtil
import app.contentstore.model.ContentStoreItemInfo

object ContentStoreDiff {
    /**
     * This diff callback informs the PagedListAdapter how to compute list differences when new
     * PagedLists arrive.
     */
    val diffCallback = object : DiffUtil.ItemCallback<ContentStoreItemInfo>() {
        // Items count as the same entry when titles match, so two distinct items with equal titles
        // are diffed as one entry.
        override fun areItemsTheSame(oldItem: ContentStoreItemInfo, newItem: ContentStoreItemInfo) = oldItem.title == newItem.title

        /**
         * Note that in kotlin, == checking on data classes compares all contents, but in Java,
         * typically you'll implement Object#equals, and use it to compare object contents.
         */
        override fun areContentsTheSame(oldItem: ContentStoreItemInfo, newItem: ContentStoreItemInfo) = oldItem == newItem
    }
}
