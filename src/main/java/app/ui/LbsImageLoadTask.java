package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the cover of a digest spot off the UI thread and shows it in the card's cover view.
 */
public class LbsImageLoadTask implements Runnable {

    public final LbsMapFragment.SpotAdapter owner;
    public final String url;
    public final LbsMapFragment.SpotAdapter.SpotViewHolder holder;
    public Bitmap bitmap;

    public LbsImageLoadTask(LbsMapFragment.SpotAdapter owner, String url, LbsMapFragment.SpotAdapter.SpotViewHolder holder) {
        this.owner = owner;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once the fragment is detached, no UI update is posted.
        if (owner.fragment.getActivity() == null) {
            return;
        }
        owner.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.digestCoverView.setImageBitmap(bitmap);
            }
        });
    }
}
