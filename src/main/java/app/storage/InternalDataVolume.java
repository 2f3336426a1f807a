/*
 * Describes the device's data partition, with space measured once at construction. It always
 * reports itself writable, and its app directory is this app's private data directory.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class InternalDataVolume extends StorageVolume {
  public InternalDataVolume() {
    File dataDir = Environment.getDataDirectory();
    this.path = dataDir.getAbsolutePath();
    this.space = SpaceInfo.fromFile(dataDir);
  }
  @Override public boolean isWritable() {
    return true;
  }
  @Override public File getAppDirectory(Context context) {
    return new File(context.getApplicationInfo().dataDir);
  }
}
