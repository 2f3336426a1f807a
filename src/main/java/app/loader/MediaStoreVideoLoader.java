/*
 * Serves video thumbnails for MediaStore Uris through Glide's thumbnail fetcher. handles routes by
 * path segment. buildLoadData adds two more gates, the requested size and the target-frame option,
 * and returns null when either one fails.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import app.bookcase4.AppUtils;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

/**
 * A ModelLoader to load video thumbnails from the MediaStore.
 */
public class MediaStoreVideoLoader implements ModelLoader {
  public final Context appContext;

  public MediaStoreVideoLoader(Context context) {
    // Keeping the application context avoids holding on to a shorter-lived context such as an
    // activity.
    this.appContext = context.getApplicationContext();
  }

  /**
   * Fetches the thumbnail for the video whose Uri is the given model.
   */
  @Override
  public LoadData buildLoadData(Object obj, int width, int height, Options decodeOptions) {
    Uri model = (Uri) obj;
    if (AppUtils.fitsWithinBounds(width, height)) {
      // Only the value -1 loads here, and -1 is also the option's default when the request leaves
      // it unset; a request for any specific frame time gets null.
      Long duration = (Long) decodeOptions.get(VideoDecoder.TARGET_FRAME);
      if (duration != null && duration.longValue() == -1L) {
        return new LoadData<>(
            new ObjectKey(model),
            ThumbFetcher.buildVideoFetcher(appContext, model));
      }
    }
    return null;
  }

  /**
   * Returns true whenever the model is a Media Store Uri for video.
   */
  @Override
  public boolean handles(Object obj) {
    Uri model = (Uri) obj;
    // Matches a whole path segment equal to "video", so a segment such as "videos" does not count.
    return AppUtils.isMediaStoreUri(model) && model.getPathSegments().contains("video");
  }

  public static class MediaStoreVideoLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    public final Context context;

    public MediaStoreVideoLoaderFactory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
      return new MediaStoreVideoLoader(context);
    }

    @Override
    public void teardown() {
    }
  }
}
