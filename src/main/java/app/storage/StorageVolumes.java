/*
 * Discovers storage roots once, on first use of the class, and publishes them in static fields.
 * The primary volume is built first because each SecondaryStorageVolume checks itself against it.
 * Candidate paths come from environment variables and are deduplicated in order. Each path that
 * differs from the primary path becomes a volume, and the first readable non-USB secondary one is
 * also marked as the SD card.
 */
package app.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

public class StorageVolumes {

  public static final Pattern SLASH_PATTERN         = Pattern.compile("/");
  public static ArrayList<SecondaryStorageVolume> volumes         = null;

  public static StorageVolume           defaultVolume   = null;
  public static PrimaryExternalVolume   primaryVolume   = null;
  public static SecondaryStorageVolume  externalSdCard  = null;

  static {
    StorageVolumes.volumes  = new ArrayList<>(10);
    StorageVolumes.primaryVolume = new PrimaryExternalVolume();

    // A set, so a path named by several variables yields one volume. It keeps insertion order.
    HashSet<String> volumePaths = new LinkedHashSet<String>();
    HashSet<String> secondaryPaths = new LinkedHashSet<String>();

    final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
    final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
    final String rawUsbStorage = System.getenv("EXTERNAL_STORAGE_USB");
    final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

    if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
      // Fall back to the default sdcard path when EXTERNAL_STORAGE is unset
      if (TextUtils.isEmpty(rawExternalStorage)) {
        volumePaths.add("/storage/sdcard0");
      } else {
        volumePaths.add(rawExternalStorage);
      }
    } else {
      // Emulated storage: append the numeric user id from the external storage path, if any
      final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
      // For "/storage/emulated/0" the last segment "0" parses as an integer, giving
      // EMULATED_STORAGE_TARGET + "/0"; for a last segment such as "sdcard" the parse fails and
      // the target is used alone.
      final String[] folders = SLASH_PATTERN.split(path);
      final String lastSegment = folders[folders.length - 1];
      boolean isDigit = false;
      try {
        Integer.valueOf(lastSegment);
        isDigit = true;
      } catch (NumberFormatException ignored) {
      }
      final String userId = isDigit ? lastSegment : "";
      if (TextUtils.isEmpty(userId)) {
        volumePaths.add(rawEmulatedStorageTarget);
      } else {
        volumePaths.add(rawEmulatedStorageTarget + File.separator + userId);
      }
    }

    // Add all secondary storages
    if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
      // Entries are split on File.pathSeparator, which is ":" on Android; secondaryPaths keeps
      // them separate so the SD-card choice below considers only these.
      Collections.addAll(secondaryPaths, rawSecondaryStoragesStr.split(File.pathSeparator));
      volumePaths.addAll(secondaryPaths);
    }

    if (!TextUtils.isEmpty(rawUsbStorage)) {
      // USB paths join the candidate list but never secondaryPaths, so they can become volumes but
      // never the SD card.
      Collections.addAll(volumePaths, rawUsbStorage.split(File.pathSeparator));
    }

    for (String path : volumePaths.toArray(new String[volumePaths.size()])) {
      // Only a path that exactly matches the primary path's string is skipped.
      if(!primaryVolume.path.equals(path)) {
        SecondaryStorageVolume volume = new SecondaryStorageVolume(path);
        volumes.add(volume);
        // The folder name is checked case-sensitively for "usb", so a folder named "USB1" still
        // qualifies.
        if (externalSdCard == null && secondaryPaths.contains(path) && volume.readable
            && !volume.name.contains("usb")) {
          externalSdCard = volume;
        }
      }
    }

    Environment.isExternalStorageEmulated();

    // The first readable SECONDARY_STORAGE volume that is not a USB drive is the external SD card
    if(externalSdCard != null) {
      externalSdCard.name = "External SD-Card";
      boolean removable = primaryVolume.removable;
      // Once a separate SD card is found, the primary volume is reported as not removable.
      primaryVolume.removable = false;
    }
  }
}
