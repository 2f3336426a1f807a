/*
 * Logs the user out and removes per-user local data: run clears the login state, the collection
 * cache, the digest category store and matching files, then posts UI-bound cleanup to the
 * activity's UI thread. That posted runnable reinitializes storage, starts a background task,
 * closes the dialogs and the screen, and resets several preferences and in-memory values. The
 * three calls after the post are not ordered against the posted runnable unless run itself is on
 * the UI thread, in which case the runnable finishes first.
 */
package app.prisaria.listeners;

import android.content.Context;

import app.account.LoginManager;
import app.launch.StorageInitializer;
import app.network.DomainProvider;
import app.network.GtInfoPrefs;
import app.network.PreferenceStore;
import app.player.PrefUtil;
import app.text3.PageHelper;
import app.util.BugReportLogger;
import app.util.GtRegistration;
import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.SettingActivity;
import com.caldenor.prisaria.base.BasePubuActivity;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * Performs the logout sequence:
 * clears account data, the collection cache and local domain files,
 * then reinitializes storage and closes the settings screen on the main thread.
 */
public class LogoutTask implements Runnable {
    private final SettingActivity activity;

    public LogoutTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The cached account string is blanked before logout is called.
        LoginManager.getInstance().cachedAccount = "";
        LoginManager.getInstance().logout(LoginManager.getInstance().context);
        FileCacher mCache = new FileCacher<>(activity, "collect_cache_map_list");
        // Only RuntimeException from clearing the cache is caught and printed, so a cache failure
        // does not stop the rest of the logout.
        try {
            mCache.clearCache();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        new app.digest.DigestCategoryStore(activity.appContext, 11).clear();
        Context applicationContext = activity.appContext;
        String domain = DomainProvider.getDomainKey(applicationContext);
        PageHelper.requireNonNullParameter(applicationContext, "context");
        PageHelper.requireNonNullParameter(domain, "domainKey");
        // listFiles returns null when the directory cannot be read, and the check below turns that
        // into a no-op.
        File[] listFiles = applicationContext.getFilesDir().listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                // A plain substring test on the full path, so any file whose path contains the
                // domain key is deleted; the delete result is not checked.
                if (file.getPath().contains(domain)) {
                    file.delete();
                }
            }
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MainApp mainApp = MainApp.instance;
                SettingActivity  mainActivity = activity;
                Objects.requireNonNull(mainApp);
                StorageInitializer.initStorage(mainActivity);
                new Thread(new BasePubuActivity.BackgroundTask(activity)).start();
                // dialogHelper_LoadingData must be non-null here, or the runnable throws before
                // finish is reached.
                activity.dialogHelper_LoadingData.dismissDialog();
                if (activity.alertDialog != null) {
                    activity.alertDialog.dismiss();
                }
                activity.finish();
                Objects.requireNonNull(activity);
                PreferenceStore.preferences.edit().putBoolean("streaming_mobile_network", false).apply();

                BugReportLogger.logToFileAsync(activity.appContext, "user", "logout");
                MainApp.crashTag = "";
                // MainApp.instance is already known non-null here, since the requireNonNull above
                // throws first if it is not.
                MainApp.instance.categoryDetails.clear();
                GtInfoPrefs gtInfoPrefs = new GtInfoPrefs(activity.appContext);
                PrefUtil.putBooleanPref(GtInfoPrefs.Companion.getPrefs(), "gt_is_from_websso", false);
            }

        });
        activity.appContext.getSharedPreferences("setting", 0).edit().putBoolean("has_permission", false).apply();
        new GtInfoPrefs(activity.appContext).setMin("");
        GtRegistration.loginWithDevice();
    }
}
