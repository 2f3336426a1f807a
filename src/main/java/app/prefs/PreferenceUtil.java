/*
 * Stores one string preference; apply writes it to disk without blocking the caller.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class PreferenceUtil {
  public static void putString2(SharedPreferences pref, String name, String value) {
    pref.edit().putString(name, value).apply();
  }
}
