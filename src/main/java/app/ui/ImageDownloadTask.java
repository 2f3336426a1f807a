/*
 * Downloads one image over HTTP on the calling thread, decodes it to a Bitmap, and sets it on an
 * ImageView through the fragment's UI thread. A null url does nothing. A malformed url or an I/O
 * failure is printed and leaves the view unchanged.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloadTask implements Runnable {

    public final DigestContentFragment owner;
    public final String url;
    public final ImageView imageView;

    public ImageDownloadTask(DigestContentFragment owner, String url, ImageView imageView) {
        this.owner = owner;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (url != null) {
            final Bitmap bitmap;
            URL pictureUrl = null;
            try {
                pictureUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            // Declared outside the try so the finally block can disconnect it after any failure.
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) pictureUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // getInputStream throws an IOException for HTTP error responses, which the catch
                // below handles.
                InputStream in = connection.getInputStream();
                try {
                    // decodeStream yields null for data it cannot decode, and setImageBitmap(null)
                    // then clears the image.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // Skips the UI update if the fragment is no longer attached.
                if (owner.getActivity() == null) {
                    return;
                }
                owner.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the background removes any placeholder drawn behind the image.
                        imageView.setBackground(null);
                        imageView.setImageBitmap(bitmap);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike. connection stays null when openConnection
                // threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
