/*
 * Abstract RecyclerView adapter base that gives subclasses a static loadCover helper. It picks the
 * show cover as the default for type "6" or "7" and the book cover for any other type. A non-empty
 * URL is loaded into the view with that default as fallback, and exceptions are printed instead of
 * thrown. A null or empty URL sets the default image directly.
 */
package app.store;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.library.R;

import app.util.ImageLoader;

public abstract class ImageLoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static void loadCover(String url, ImageView coverView, Context context, String type) {
        int defaultCoverResource = R.drawable.default_book;
        if (type.equals("6") || type.equals("7")) {
            defaultCoverResource = R.drawable.default_pubushow_cover;
        }

        if (url != null && url.length() > 0) {
            try {
                if (coverView != null) {
                    ImageLoader.loadUrlWithStorageCheckStrict(context, url, coverView, defaultCoverResource);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
			coverView.setImageResource(defaultCoverResource);
        }
    }
}
