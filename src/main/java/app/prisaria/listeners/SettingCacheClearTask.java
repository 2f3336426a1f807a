/*
 * AsyncTask that clears Glide's disk cache in doInBackground, using the settings activity as the
 * context for Glide.get.
 */
package app.prisaria.listeners;

import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.caldenor.prisaria.SettingActivity;
import com.bumptech.glide.util.Util;

import java.util.Objects;

public class SettingCacheClearTask extends AsyncTask<Void, Void, Void> {
    public final SettingActivity settingActivity;

    public SettingCacheClearTask(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public Void doInBackground(Void... params) {
        Glide glideManager = Glide.get(this.settingActivity);
        Objects.requireNonNull(glideManager);
        // Enforces Glide's rule that clearDiskCache runs on a background thread; inside
        // doInBackground the check passes.
        if (!Util.isOnBackgroundThread()) {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
        glideManager.clearDiskCache();
        return null;
    }
}
