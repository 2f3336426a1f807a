/*
 * Receives image bytes for a favorite row and passes them to ImageLoader with a placeholder and an
 * adapter ImageTarget. Null bytes, a missing or finishing activity, or a position at or past the
 * end of trendsList stop the work first. Every path returns Unit.
 */
package app.store

import android.widget.ImageView
import app.util.ImageLoader
import com.caldenor.library.R

class ImageDecodeLambda(
    @JvmField val viewHolder: DigestAdapter.FavoriteViewHolder,
    @JvmField val adapter: DigestAdapter,
    @JvmField val position: Int
): (Any?) -> Any? {
    override fun invoke(data: Any?): Any? {
        val bytes = data as ByteArray?
        if (bytes == null) {
            return Unit
        }
        // The scale type is set before the activity and range checks, so it changes even when
        // loading is skipped.
        viewHolder.articleImage.scaleType = ImageView.ScaleType.CENTER

        val activity = adapter.activity
        if ((activity == null) || activity.isFinishing) {
            return Unit
        }
        if (adapter.trendsList.size <= position) {
            return Unit
        }

        ImageLoader.loadBytesWithPlaceholder(
            viewHolder.itemView.context, bytes,
            viewHolder.articleImage,
            R.drawable.img_digest_photonone,
            adapter.ImageTarget(
                viewHolder.articleImage, position,
                adapter.trendsList[position].media.imageUrl,
                adapter.getColumnWidth(adapter.context), viewHolder.itemType
            )
        )
        return Unit
    }
}
