/*
 * Accepts every model in handles. In buildLoadData it casts the model to java.net.URL, wraps it in
 * a GlideUrl and returns whatever the registry's GlideUrl loader builds for it.
 */
package app.loader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.net.URL;

/**
 * Wraps a java.net.URL in a GlideUrl and delegates to the registry's GlideUrl loader.
 */
public class UrlLoader implements ModelLoader {
  public final ModelLoader<GlideUrl, InputStream> urlLoader;

  public UrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override public LoadData buildLoadData(Object obj, int width, int height, Options decodeOptions) {
    URL model = (URL)obj;
    return urlLoader.buildLoadData(new GlideUrl(model), width, height, decodeOptions);
  }

  @Override public boolean handles(Object obj) {
    // Every model passes here; a model that is not a URL throws ClassCastException when
    // buildLoadData casts it.
    return true;
  }

  public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {
    @Override public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory registry) {
      // The delegate is taken from the registry once, when this factory builds the loader.
      return new UrlLoader(registry.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }
  }
}
