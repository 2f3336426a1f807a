/*
 * Glide asks handles first, then calls buildLoadData only for models it accepted; the factory
 * takes the delegate from the registry when it builds the loader.
 */
package app.loader;

import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns http and https Uris into GlideUrl models and passes them to the delegate loader.
 */
public class HttpUriLoader implements ModelLoader {
  /**
   * Matched case-sensitively against the Uri scheme, so "HTTP" is not accepted; a Uri with no
   * scheme gives null, which the set does not contain.
   */
  public static final Set<String> SCHEMES;
  public final ModelLoader<GlideUrl, InputStream> delegate;

  static {
    HashSet<String> schemes = new HashSet<String>(Arrays.asList("http", "https"));
    // Wrapped so no caller can change the accepted schemes.
    SCHEMES = Collections.unmodifiableSet(schemes);
  }

  public HttpUriLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    this.delegate = urlLoader;
  }

  @Override
  public LoadData buildLoadData(Object obj, int width, int height, Options decodeOptions) {
    // The cast throws ClassCastException for any model that is not a Uri; the full string form of
    // the Uri, query included, becomes the GlideUrl.
    Uri model = (Uri)obj;
    return this.delegate.buildLoadData(new GlideUrl(model.toString()), width, height, decodeOptions);
  }

  @Override
  public boolean handles(Object obj) {
    Uri model = (Uri)obj;
    return SCHEMES.contains(model.getScheme());
  }

  public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
      // The delegate is whatever the registry builds for GlideUrl to InputStream.
      return new HttpUriLoader(registry.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }
  }
}
