/*
 * Base RecyclerView holder for store cards that gives subclasses one shared way to fill a cover
 * image. A non-empty URL goes through the cached image loader, and otherwise a placeholder chosen
 * by content type is shown.
 */
package app.bookshelf.ui

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.caldenor.library.R

import app.util.ImageLoader

abstract class BaseCardViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    fun loadCover(url: String?, coverImageView: ImageView?, context: Context, contentType: ContentType) {
        val defaultResId = if(contentType == ContentType.MEDIA) R.drawable.default_pubushow_cover else R.drawable.default_book
        // A null or empty URL skips the loader and shows the placeholder directly.
        if (url != null && url.length > 0) {
            coverImageView?.let {
                try {
                    ImageLoader.loadUrlCached(context, url, it, defaultResId)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else {
            coverImageView?.setImageResource(defaultResId)
        }
    }

}
