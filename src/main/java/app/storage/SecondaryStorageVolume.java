/*
 * Describes a storage root given by path, and refresh recomputes its readable, writable, name and
 * space fields; the constructor calls refresh once. StorageVolumes.primaryVolume must already be
 * set before refresh runs, because the duplicate check reads its path and space.
 */
package app.storage;

import android.content.Context;

import java.io.File;

public class SecondaryStorageVolume extends StorageVolume {
  public SecondaryStorageVolume(String path) {
    this.path = path;
    this.refresh();
  }
  public boolean writable;
  public boolean readable;
  public String name;
  public void refresh() {
    File root = new File(path);
    name = root.getName();
    readable = root.isDirectory() && root.canRead();
    if (readable) {
      space = SpaceInfo.fromFile(root);
      writable = root.canWrite();
      // A volume under the primary path with the same space duplicates the primary volume
      if (this.path.startsWith(StorageVolumes.primaryVolume.path) && this.space.equals(StorageVolumes.primaryVolume.space)) {
        readable = writable = false;
      }
    } else {
      writable = false;
    }
  }
  @Override public boolean isWritable() {
    return writable;
  }
  @Override public File getAppDirectory(Context context) {
    return super.resolveAppDirectory(context, "");
  }
}
