/*
 * Turns a GlideUrl into load data backed by Glide's HttpUrlFetcher, using a per-request timeout.
 * Loaders built by one factory share that factory's 500-entry cache, so equal urls resolve to one
 * instance across them; a null cache skips that step.
 */
package app.loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Option;

import java.io.InputStream;

public class HttpUrlModelLoader implements ModelLoader {
  /**
   * Timeout handed to each HttpUrlFetcher built by this loader; 2500 is the option's default
   * value.
   */
  public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
  public final ModelCache<GlideUrl, GlideUrl> cache;

  public HttpUrlModelLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
    this.cache = modelCache;
  }

  @Override
  public LoadData buildLoadData(Object obj, int width, int height, Options decodeOptions) {
    GlideUrl model = (GlideUrl)obj;
    GlideUrl url = model;
    if (this.cache != null) {
      // Reuse an equal cached url instance, or remember this one
      GlideUrl cachedUrl = this.cache.get(model, 0, 0);
      if (cachedUrl == null) {
        this.cache.put(model, 0, 0, model);
      } else {
        url = cachedUrl;
      }
    }
    // When the request's options do not set TIMEOUT, Options.get yields the option's default, so
    // this unboxing still gets a value.
    int intValue = ((Integer)decodeOptions.get(TIMEOUT)).intValue();
    return new LoadData(url, new HttpUrlFetcher(url, intValue));
  }

  @Override
  public boolean handles(Object obj) {
    // Accepts every model; buildLoadData casts it to GlideUrl.
    return true;
  }

  public static class HttpUrlModelLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * Bounded to 500 entries and shared by every loader this factory builds.
     */
    public final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory registry) {
      return new HttpUrlModelLoader(this.cache);
    }

    @Override
    public void teardown() {
    }
  }
}
