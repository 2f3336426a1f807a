/*
 * A panel holding a brightness seek bar, inflated from reader_light_view, that supports the same
 * two modes as BrightnessSeekBarListener. The activity-taking constructor reads the stored or
 * current brightness and applies or saves it. It sets the bar's starting progress, and only
 * afterwards installs the listener, so that first setProgress triggers no listener call. The two
 * XML constructors do none of this, leaving activity, controller and seekBar null. syncBrightness
 * reapplies the setting without a view.
 */
package com.caldenor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.caldenor.library.R;

import app.util.BrightnessController;
import app.util.BugReportLogger;

import app.network.PreferenceStore;

public class ReaderLightView extends LinearLayout {

    public BrightnessController brightnessController;
    public Activity activity;
    public LightChangeListener lightChangeListener;

    public SeekBar seekBar;

    public ReaderLightView(Context context, Activity act, final int brightnessMode) {
        super(context);

        this.activity = act;

        View.inflate(getContext(), R.layout.reader_light_view, this);

        brightnessController = new BrightnessController(act);

        seekBar = (SeekBar) findViewById(R.id.reader_light_seekbar);

        final PreferenceStore pref = new PreferenceStore(context);
        final SeekBar bar = seekBar;

        int value;
        PreferenceStore preferenceStore=new PreferenceStore(context);
        // Mode 2 works in percentages, and -1 means nothing is stored. For example, a stored 40 is
        // applied and gives progress round(0.4 × 255) = 102.
        if (brightnessMode == 2) {
            int brightness = preferenceStore.getBrightnessValue();
            if(preferenceStore.getBrightnessValue()!=-1)
                brightnessController.setBrightness(brightness);
            else {
                // With nothing stored, the current 0–255 value is turned into a percentage only to
                // compute progress. For example, 128 gives 50, and then round(127.5) = 128.
                int curValue = brightnessController.getBrightness();
                    brightness = Math.round((curValue / 255.0f) * 100);
            }
            value = Math.round((brightness / 100.0f) * 255);
        } else {
            // Other modes use the raw 0–255 value as progress and save it back through the
            // controller.
            int curValue = brightnessController.getBrightness();
            value = curValue;
            brightnessController.saveBrightness(curValue);
        }
        bar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this,brightnessMode,brightnessController,pref));
    }

    public ReaderLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void syncBrightness(Context context, boolean useSystemBrightness, BrightnessController brightnessController) {
        // In system mode the current brightness is saved back; otherwise any stored percentage is
        // applied and logged.
        if (useSystemBrightness) {
            brightnessController.saveBrightness(brightnessController.getBrightness());
        } else {
            PreferenceStore preferenceStore = new PreferenceStore(context);
                if (preferenceStore.getBrightnessValue() != -1) {
                    int brightness = preferenceStore.getBrightnessValue();
                    brightnessController.setBrightness(brightness);
                    BugReportLogger.logToFileAsync(context, "user", "brightness " + brightness + " isSystem " + useSystemBrightness);
                }
        }

    }

    public void setLightChangeListener(final LightChangeListener listener) {
        this.lightChangeListener = listener;
    }

    /**
     * Receives the raw 0–255 progress each time the user releases the bar.
     */
    public interface LightChangeListener {
        void onLightChanged(int value);
    }

}
