/*
 * Snapshots the primary external storage at construction: its path, removability and mount state.
 * Space is measured only when the state is mounted or mounted read-only, and otherwise stays null.
 * Only the fully mounted state counts as writable.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PrimaryExternalVolume extends StorageVolume {
  public String  mediaState;
  public boolean removable;

  public PrimaryExternalVolume() {
    this.path = Environment.getExternalStorageDirectory().getAbsolutePath();
    this.removable = Environment.isExternalStorageRemovable();
    this.mediaState = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(this.mediaState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(this.mediaState)) {
      this.space = SpaceInfo.fromFile(new File(this.path));
    }
  }
  @Override public boolean isWritable() {
    return Environment.MEDIA_MOUNTED.equals(this.mediaState);
  }
  @Override public File getAppDirectory(Context context) {
    return super.resolveAppDirectory(context, "");
  }
}
