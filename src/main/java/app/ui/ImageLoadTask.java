/*
 * Fetches the cover image for one digest list row and shows it only if the row still belongs to
 * the same url. The download result lives in the bitmap field so the posted UI runnable can read
 * it. On any failure the field stays null.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadTask implements Runnable {

    public final LbsDigestFragment.DigestAdapter owner;
    public final String url;
    public final LbsDigestFragment.DigestAdapter.DigestViewHolder holder;
    /**
     * Written on the worker thread and read by the UI runnable.
     */
    public Bitmap bitmap;

    public ImageLoadTask(LbsDigestFragment.DigestAdapter owner, String url, LbsDigestFragment.DigestAdapter.DigestViewHolder holder) {
        this.owner = owner;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            URL pictureUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) pictureUrl.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream in = connection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is posted once the adapter's fragment is detached.
        if (owner.fragment.getActivity() == null) {
            return;
        }
        owner.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only apply the image if the view was not recycled for another url
                if (url.equals(holder.coverImage.getTag())) {
                    // A null bitmap left by a failed load clears the cover image.
                    holder.coverImage.setImageBitmap(bitmap);
                }
            }
        });
    }
}
