/*
 * Init callback for the fragment's TextToSpeech engine. When the engine reports that setup is
 * done, it passes the fragment's textToSpeech field to SpeakingSettingsFragment.speakSample.
 */
package app.reader;

import android.speech.tts.TextToSpeech;

import app.text3.PageHelper;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final SpeakingSettingsFragment fragment;

    @Override
    public final void onInit(int status) {
        SpeakingSettingsFragment owner = this.fragment;
        PageHelper.requireNonNullParameter(owner, "this$0");
        // The field is read when the callback fires, not when the listener is built, so it must be
        // set on the fragment before setup completes.
        TextToSpeech textToSpeech = owner.textToSpeech;
        PageHelper.requireNonNull(textToSpeech);
        SpeakingSettingsFragment.speakSample(owner, textToSpeech);
    }

    public TtsInitListener(SpeakingSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
