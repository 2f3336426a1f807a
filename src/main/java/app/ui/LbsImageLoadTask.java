/*
 * Runs on a worker thread. It opens an HTTP connection to url and decodes the response into a
 * bitmap. It then closes the stream and the connection, and posts the bitmap to the holder's cover
 * view on the UI thread of the fragment's activity.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the cover of a digest spot off the UI thread and shows it in the card's cover view.
 */
public class LbsImageLoadTask implements Runnable {

    public final LbsMapFragment.SpotAdapter owner;
    public final String url;
    public final LbsMapFragment.SpotAdapter.SpotViewHolder holder;
    /**
     * Set on the worker thread before the UI post and read inside it; stays null when the download
     * or decode fails.
     */
    public Bitmap bitmap;

    public LbsImageLoadTask(LbsMapFragment.SpotAdapter owner, String url, LbsMapFragment.SpotAdapter.SpotViewHolder holder) {
        this.owner = owner;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the stream and the connection even when opening or
            // decoding throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Once the fragment is detached, no UI update is posted.
        if (owner.fragment.getActivity() == null) {
            return;
        }
        owner.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null bitmap here clears the cover view instead of keeping its previous image.
                holder.digestCoverView.setImageBitmap(bitmap);
            }
        });
    }
}
