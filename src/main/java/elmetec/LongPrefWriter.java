/*
 * Puts value under key and commits with apply, which writes asynchronously; a null value fails on
 * unboxing to long.
 */
package elmetec;

import android.content.SharedPreferences;

public final class LongPrefWriter {

 
  public static void putLongAndApply(
      Long value, SharedPreferences.Editor editor, String key) {

    editor.putLong(key, value);
    editor.apply();
  }
}
