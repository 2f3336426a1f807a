/*
 * Base for storage roots; each subclass supplies writability, which resolveAppDirectory checks
 * before it creates any directories.
 */
package app.storage;

import android.content.Context;

import java.io.File;

public abstract class StorageVolume {
  public SpaceInfo space;
  public String     path;
  public abstract boolean isWritable();
  public abstract File    getAppDirectory(Context context);
  public File resolveAppDirectory(Context context, String path) {
    // A root of "/mnt/x", package "a.b" and sub-path "cache" give "/mnt/x/Android/data/a.b/cache";
    // an empty sub-path yields the package directory itself.
    File dir = new File(this.path + "/Android/data/" + context.getPackageName() + (path.startsWith("/") ? path : "/" + path));
    if (!dir.isDirectory() && this.isWritable()) {
      dir.mkdirs();
    }
    return dir;
  }
}
