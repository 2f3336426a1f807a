package app.loader;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelRegistry;
import model.ModelUrl;
import options.DecodeOptions;

import java.io.InputStream;
import java.net.URL;

/**
 * Wraps a java.net.URL in a ModelUrl and delegates to the registry's ModelUrl loader.
 */
public class UrlLoader implements ModelLoader {
  public final ModelLoader<ModelUrl, InputStream> urlLoader;

  public UrlLoader(ModelLoader<ModelUrl, InputStream> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override public LoadData buildLoadData(Object obj, int width, int height, DecodeOptions decodeOptions) {
    URL model = (URL)obj;
    return urlLoader.buildLoadData(new ModelUrl(model), width, height, decodeOptions);
  }

  @Override public boolean handles(Object obj) {
    // Accepts every model without inspecting it.
    return true;
  }

  public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {
    @Override public ModelLoader<URL, InputStream> build(ModelRegistry registry) {
      return new UrlLoader(registry.build(ModelUrl.class, InputStream.class));
    }
  }
}
