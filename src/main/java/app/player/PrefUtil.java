/*
 * Writes one boolean preference after a non-null check on the preferences, storing it
 * asynchronously through apply.
 */
package app.player;

import android.content.SharedPreferences;

import app.text3.PageHelper;

public final class PrefUtil {
  public static void putBooleanPref(SharedPreferences preferences, String key, boolean value) {
    PageHelper.requireNonNull(preferences);
    preferences.edit().putBoolean(key, value).apply();
  }
}
