/*
 * Click listener for two speech controls in SpeakingSettingsFragment. Action 0 stores a speech
 * rate of 0.75 and plays the sample. Any other action first calls stopSpeaking and plays the
 * sample only when that call returns false.
 */
package app.reader;

import android.view.View;

import elmetec.TtsSettings;

import app.text3.PageHelper;

public final class ZoomClickListener implements View.OnClickListener {
    public final int action;
    public final SpeakingSettingsFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                SpeakingSettingsFragment owner = this.fragment;
                PageHelper.requireNonNullParameter(owner, "this$0");
                // 0.75 lies between the 0.5 and 2.0 rates that FontScaleClickListener stores.
                TtsSettings.setTtsSpeechRate(owner.getContext(), 0.75f);
                owner.playSample();
                break;
            }
            default: {
                SpeakingSettingsFragment owner = this.fragment;
                PageHelper.requireNonNullParameter(owner, "this$0");
                // When stopSpeaking returns true the tap ends here and no sample is started.
                if (!owner.stopSpeaking()) {
                    owner.playSample();
                    break;
                }
                break;
            }
        }
    }

    public ZoomClickListener(SpeakingSettingsFragment speakingSettingsFragment, int action) {
        this.action = action;
        this.fragment = speakingSettingsFragment;
    }
}
