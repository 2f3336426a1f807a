package app.digest.recycler

import androidx.recyclerview.widget.RecyclerView
import app.digest.DigestArticleFragment
import app.store.DigestAdapter

/**
 * When a row leaves the screen and is recycled, its embedded video page is paused, and a player
 * opened on that row is closed so the recycled holder comes back as a plain image row.
 */
class ArticleRecyclerListener(val fragment: DigestArticleFragment) : RecyclerView.RecyclerListener {
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder !is DigestAdapter.ArticleViewHolder) {
            return
        }
        holder.youtubeWebView.onPause()
        val adapter = fragment.adapter ?: return
        val expanded = adapter.expandedItem
        if (expanded != null && expanded.first == holder.itemView.tag) {
            adapter.expandedItem = null
        }
    }
}
