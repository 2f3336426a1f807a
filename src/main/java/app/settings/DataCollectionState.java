/*
 * Resolves once, at construction, whether data collection starts enabled. A value saved in the
 * preferences file wins, then a boolean with the same key in the app's manifest meta-data, then
 * true. On API 24 and later the preferences come from device-protected storage, which can be read
 * before the user first unlocks the device. The publisher is only stored here.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import com.google.firebase.events.Publisher;
import app.permission.PermissionCompat;
import app.session.SessionManager;

public class DataCollectionState {

  /** Keep data collection enabled by default. */
  private static final boolean ENABLED_DEFAULT = true;

  /** Key of the app-level preference to enable/disable Data Collection, in shared prefs and meta-data. */
  private static final String DATA_COLLECTION_DEFAULT_ENABLED =
      "firebase_data_collection_default_enabled";

  public final Context context;
  public final Publisher listener;
  public final SharedPreferences preferences;
  public boolean dataCollectionEnabled;

  public DataCollectionState(
      Context context,
      String persistenceKey,
      Publisher listener) {
    if (Build.VERSION.SDK_INT >= 24) {
      context = ContextCompat.createDeviceProtectedStorageContext(context);
    }

    this.context = context;

    // The file name includes the persistence key, so instances built with different keys keep
    // separate flags; mode 0 is private.
    this.preferences =
        context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);

    this.listener = listener;

    if (preferences.contains(DATA_COLLECTION_DEFAULT_ENABLED)) {
      this.dataCollectionEnabled =
          preferences.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED, ENABLED_DEFAULT);
    } else {
      this.dataCollectionEnabled = ENABLED_DEFAULT;
      // Reached only when nothing is stored, and the default is assigned first, so any early exit
      // below still leaves true.
      try {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
          ApplicationInfo applicationInfo =
              pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
          // A missing application info, missing meta-data or missing key leaves the default in
          // place; NameNotFoundException does the same.
          if (applicationInfo != null
              && applicationInfo.metaData != null
              && applicationInfo.metaData.containsKey(DATA_COLLECTION_DEFAULT_ENABLED)) {
            this.dataCollectionEnabled =
                applicationInfo.metaData.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED);
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        // Using default value.
      }
    }
  }

}
