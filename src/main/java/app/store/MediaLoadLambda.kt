/*
 * Stores fetched media on the row at position and has the adapter load it, then hides the loading
 * bar and clears adapter.editable.
 */
package app.store

import account.DigestArticleManager
import android.view.View

class MediaLoadLambda(
    @JvmField val adapter: DigestAdapter,
    @JvmField val position: Int,
    @JvmField val viewHolder: DigestAdapter.ArticleViewHolder
): (Any?) -> Any? {
    override fun invoke(mediaItem: Any?): Any? {
        val media = mediaItem as DigestArticleManager.MediaItemData

        // getOrNull skips the update when the list is shorter, but the bar and flag are still
        // reset.
        val item = adapter.trendsList.getOrNull(position)
        if (item != null) {
            item.media = media

            adapter.loadMedia(position, viewHolder, media)
        }

        viewHolder.imageLoadingBar.visibility = View.GONE
        adapter.editable = false

        return Unit
    }
}
