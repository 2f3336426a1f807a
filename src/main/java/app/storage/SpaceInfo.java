/*
 * Holds usable bytes first and total bytes second; fromFile reports 0 and 0 when either query
 * throws.
 */
package app.storage;

import android.util.Pair;

import java.io.File;

public class SpaceInfo extends Pair<Long, Long> {
  public SpaceInfo(long usable, long total) {
    super(usable, total);
  }
  public static SpaceInfo fromFile(File d) {
    try {
      return new SpaceInfo(d.getUsableSpace(), d.getTotalSpace());
    } catch (Exception ignore) {
      return new SpaceInfo(0, 0);
    }
  }
}
