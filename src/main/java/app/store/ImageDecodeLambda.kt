package app.store

import android.widget.ImageView
import app.util.ImageLoader
import com.caldenor.library.R
import id.i_2
import rd.l_2

class ImageDecodeLambda(
    @JvmField val `$viewHolder`: DigestAdapter.FavoriteViewHolder,
    @JvmField val `$owner`: DigestAdapter,
    @JvmField val `$position`: Int
): l_2<Any?, Any?> {
    override fun d(data: Any?): Any? {
        val bytes = data as ByteArray?
        if (bytes == null) {
            return i_2.a
        }
        // The scale type is set even when the checks below return early.
        `$viewHolder`.articleImage.scaleType = ImageView.ScaleType.CENTER

        val e = `$owner`.activity
        // Skips the load when the activity is gone or finishing.
        if ((e == null) || e.isFinishing) {
            return i_2.a
        }
        // The list may have shrunk since the request, so position is bounds-checked before
        // indexing.
        if (`$owner`.trendsList.size <= `$position`) {
            return i_2.a
        }

        ImageLoader.loadBytesWithPlaceholder(
            `$viewHolder`.itemView.context, bytes,
            `$viewHolder`.articleImage,
            R.drawable.img_digest_photonone,
            `$owner`.ImageTarget(
                `$viewHolder`.articleImage, `$position`,
                `$owner`.trendsList[`$position`].media.imageUrl,
                `$owner`.getColumnWidth(`$owner`.context), `$viewHolder`.itemType
            )
        )
        return i_2.a
    }
}
