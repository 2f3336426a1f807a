package app.loader;

import fetch.UrlDataFetcher;
import model.ModelCache;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelRegistry;
import model.ModelUrl;
import options.DecodeOptions;
import options.Option;

import java.io.InputStream;

public class HttpUrlModelLoader implements ModelLoader {
  /**
   * Timeout handed to each UrlDataFetcher built by this loader; 2500 is the option's default
   * value.
   */
  public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
  public final ModelCache<ModelUrl, ModelUrl> cache;

  public HttpUrlModelLoader(ModelCache<ModelUrl, ModelUrl> modelCache) {
    this.cache = modelCache;
  }

  @Override
  public LoadData buildLoadData(Object obj, int width, int height, DecodeOptions decodeOptions) {
    ModelUrl model = (ModelUrl)obj;
    ModelUrl url = model;
    if (this.cache != null) {
      // Reuse an equal cached url instance, or remember this one
      ModelCache.ModelKey key = ModelCache.ModelKey.obtain(model, 0, 0);
      ModelUrl cachedUrl = (ModelUrl) this.cache.entries.get(key);
      // The lookup key is released right after the get, so a fresh key is obtained for the put and
      // the map never holds a released key.
      key.release();
      if (cachedUrl == null) {
        ModelCache.ModelKey newKey = ModelCache.ModelKey.obtain(model, 0, 0);
        this.cache.entries.put(newKey, model);
      } else {
        url = cachedUrl;
      }
    }
    int intValue = ((Integer)decodeOptions.get(TIMEOUT)).intValue();
    return new LoadData(url, new UrlDataFetcher(url, intValue));
  }

  @Override
  public boolean handles(Object obj) {
    // Accepts every model; buildLoadData casts it to ModelUrl.
    return true;
  }

  public static class HttpUrlModelLoaderFactory implements ModelLoaderFactory<ModelUrl, InputStream> {
    /**
     * One cache per factory, shared by every loader it builds.
     */
    public final ModelCache<ModelUrl, ModelUrl> cache = new ModelCache<>(500L);

    @Override
    public ModelLoader<ModelUrl, InputStream> build(ModelRegistry registry) {
      return new HttpUrlModelLoader(this.cache);
    }
  }
}
