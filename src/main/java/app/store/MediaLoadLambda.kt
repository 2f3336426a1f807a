package app.store

import account.DigestArticleManager
import android.view.View
import id.i_2
import rd.l_2

class MediaLoadLambda(
    @JvmField val `$owner`: DigestAdapter,
    @JvmField val `$position`: Int,
    @JvmField val `$viewHolder`: DigestAdapter.ArticleViewHolder
): l_2<Any?, Any?> {
    override fun d(mediaItem: Any?): Any? {
        val media = mediaItem as DigestArticleManager.MediaItemData

        // The media is stored on the item before it is loaded, then the loading bar is hidden and
        // editable is cleared.
        val item = `$owner`.trendsList.getOrNull(`$position`)
        if (item != null) {
            item.media = media

            `$owner`.loadMedia(`$position`, `$viewHolder`, media)
        }

        `$viewHolder`.imageLoadingBar.visibility = View.GONE
        `$owner`.editable = false

        return i_2.a
    }
}
