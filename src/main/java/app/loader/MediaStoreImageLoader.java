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

import java.io.InputStream;

/**
 * A ModelLoader to load image thumbnails from the MediaStore.
 */
public class MediaStoreImageLoader implements ModelLoader {
  public final Context appContext;

  public MediaStoreImageLoader(Context context) {
    // Keeps only the application context, so a loader never holds on to an Activity.
    this.appContext = context.getApplicationContext();
  }

  /**
   * Fetches the thumbnail for the image whose Uri is the given model, or returns null when
   * the requested size is out of bounds.
   */
  @Override
  public LoadData buildLoadData(Object obj, int width, int height, Options decodeOptions) {
    Uri model = (Uri) obj;
    // The signature is built from the Uri. The stream comes from the image opener using the app
    // context's resolver.
    return AppUtils.fitsWithinBounds(width, height) ?
        new LoadData<>(
            new ObjectKey(model),
            ThumbFetcher.buildImageFetcher(appContext, model)) :
        null;
  }

  /**
   * Returns true whenever the model is a Media Store Uri that is not a video, i.e. an image.
   */
  @Override
  public boolean handles(Object obj) {
    Uri model = (Uri) obj;
    // Any path segment equal to "video" sends the Uri to the video loader. This test is its exact
    // complement, so each Media Store Uri goes to exactly one of the two loaders.
    return AppUtils.isMediaStoreUri(model) && !model.getPathSegments().contains("video");
  }

  public static class MediaStoreImageLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    public final Context context;

    public MediaStoreImageLoaderFactory(Context context) {
      // Stored as given; the loader narrows it to the application context.
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
      return new MediaStoreImageLoader(context);
    }

    @Override
    public void teardown() {
    }
  }
}
