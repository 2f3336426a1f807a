package app.loader;

import android.net.Uri;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelRegistry;
import model.ModelUrl;
import options.DecodeOptions;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns http and https Uris into ModelUrl models and passes them to the delegate loader.
 */
public class HttpUriLoader implements ModelLoader {
  public static final Set<String> SCHEMES;
  public final ModelLoader<ModelUrl, InputStream> delegate;

  static {
    HashSet<String> schemes = new HashSet<String>(Arrays.asList("http", "https"));
    SCHEMES = Collections.unmodifiableSet(schemes);
  }

  public HttpUriLoader(ModelLoader<ModelUrl, InputStream> urlLoader) {
    this.delegate = urlLoader;
  }

  @Override
  public LoadData buildLoadData(Object obj, int width, int height, DecodeOptions decodeOptions) {
    Uri model = (Uri)obj;
    return this.delegate.buildLoadData(new ModelUrl(model.toString()), width, height, decodeOptions);
  }

  @Override
  public boolean handles(Object obj) {
    Uri model = (Uri)obj;
    // A Uri with no scheme gives null, which the set does not contain, so it is rejected.
    return SCHEMES.contains(model.getScheme());
  }

  public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    @Override
    public ModelLoader<Uri, InputStream> build(ModelRegistry registry) {
      // The delegate is whatever the registry builds for ModelUrl to InputStream.
      return new HttpUriLoader(registry.build(ModelUrl.class, InputStream.class));
    }
  }
}
