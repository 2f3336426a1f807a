/*
 * Translates seek bar movement into screen brightness in one of two ways, fixed by the mode given
 * at construction. With mode 2, the 0–255 progress becomes a 0–100 percentage that is passed to
 * the controller's setBrightness. Any other mode goes through system settings. A user drag without
 * write permission opens the system permission screen and stops there. Otherwise automatic
 * brightness is switched off where allowed, and the raw progress goes to saveBrightness. When the
 * user lets go, the percentage is stored under "brightness_value", and the owning
 * ReaderLightView's listener, if set, receives the raw progress.
 */
package com.caldenor.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.SeekBar;

import app.access.PermissionHelper;
import app.util.BrightnessController;

import app.network.PreferenceStore;

public class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ReaderLightView view;
    public final int mode;
    public final BrightnessController controller;
    public final PreferenceStore prefs;

    public BrightnessSeekBarListener(ReaderLightView  readerLightView, int brightnessMode, BrightnessController brightnessController, PreferenceStore pref) {
        this.view=readerLightView;
        this.mode=brightnessMode;
        this.controller=brightnessController;
        this.prefs=pref;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouch) {
        if (mode == 2) {
            // Progress is treated as 0–255. For example, progress 128 gives round(50.196) = 50
            // percent.
            int brightness = Math.round(progress / 255.0f * 100.0f);
            controller.setBrightness(brightness);
        } else {

            // Only user drags open the permission screen. Programmatic changes without permission
            // go on below, where nothing is written without it.
            if (isTouch && !PermissionHelper.canWriteSettings(view.activity)) {
                // Ask for permission to change system settings
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + view.activity.getPackageName()));
                view.activity.startActivityForResult(intent, 1);
                // Returning here means saveBrightness is skipped, so this drag changes nothing
                // until permission is granted.
                return;
            }
            boolean autoBrightness;
            try {
                // A value of 1 is automatic brightness mode. If the setting is missing, the code
                // treats it as manual.
                autoBrightness = Settings.System.getInt(controller.activity.getContentResolver(), "screen_brightness_mode") == 1;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                autoBrightness = false;
            }
            // Writing a system setting needs the permission, so without it automatic mode stays on
            // and only saveBrightness runs.
            if (autoBrightness && PermissionHelper.canWriteSettings(view.activity)) {
                // Switch to manual brightness
                ContentResolver contentResolver = controller.activity.getContentResolver();
                try {
                    if (Settings.System.getInt(contentResolver, "screen_brightness_mode") == 1) {
                        Settings.System.putInt(contentResolver, "screen_brightness_mode", 0);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Passes the raw 0–255 value, unlike mode 2, which passes a percentage.
            controller.saveBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stores the same 0–255 to percentage conversion in both modes. For example, progress 255
        // is stored as 100.
        int brightness = Math.round(seekBar.getProgress() / 255.0f * 100.0f);

        SharedPreferences preferences = PreferenceStore.preferences;
        // The shared preferences come from a static field on PreferenceStore; when it is null,
        // nothing is persisted. commit writes synchronously.
        if (preferences != null) {
            preferences.edit().putInt("brightness_value", brightness).commit();
        }
        if (view.lightChangeListener != null) {
            view.lightChangeListener.onLightChanged(seekBar.getProgress());
        }
    }
}
