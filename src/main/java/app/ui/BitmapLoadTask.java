/*
 * Background job that loads decrypted image bytes for one digest position, caches them as a
 * Drawable in the fragment, and shows them on the UI thread. The bytes come from BookFileUtil
 * using the three strings plus owner.digestId. That one array is decoded for the cache, handed to
 * ImageLoader for display and, on click, stored in ImageFullScreenFragment.imageBytes before the
 * full-screen activity starts. Only the view work is posted back to the UI thread; decoding runs
 * wherever run() is called.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.caldenor.prisaria.ImageFullScreenActivity;
import com.caldenor.prisaria.ImageFullScreenFragment;
import com.caldenor.tools.BookFileUtil;

import app.util.BitmapTool;
import app.util.BugReportLogger;
import app.util.ImageLoader;

public class BitmapLoadTask implements Runnable {

    public final DigestContentFragment owner;
    public final String first;
    public final String second;
    public final String third;
    public final int position;
    public final ImageView imageView;

    public BitmapLoadTask(DigestContentFragment owner, String first, String second, String third, int position, ImageView imageView) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // The decode below reads bs.length, so this call must return a non-null array.
        final byte[] bs = BookFileUtil.loadDecryptedBytes(first, second, owner.digestId, third);
        int index = position;
        // The store is created lazily on first use and then kept on the fragment for later tasks.
        if (owner.dataStore == null) {
            owner.dataStore = new BitmapTool();
        }
        Resources resources = owner.context.getResources();
        // decodeByteArray returns null for bytes it cannot decode.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
        BugReportLogger.logDebug("Examplesoft", "BitmapTool::bitmapToDrawable: Enter");
        Drawable drawable = new BitmapDrawable(resources, bitmap);
        // The first writer wins: an existing entry for this position is not replaced, and a null
        // cache skips caching altogether.
        if (owner.imageCache != null) {
            if (!owner.imageCache.containsKey(index)) {
                owner.imageCache.put(index, drawable);
            }
        }
        // Stops before posting UI work when the fragment is detached or its activity is closing.
        // The cache entry written above is still kept.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        owner.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadBytes(owner.context, bs, imageView);
                // The full-screen click handler is attached only when nestedScrollEnabled is
                // false.
                if (!owner.nestedScrollEnabled) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(owner.context, ImageFullScreenActivity.class);
                            // The bytes travel through a static field rather than the intent, so
                            // the field must be set before startActivity.
                            ImageFullScreenFragment.imageBytes = bs;
                            owner.startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
