/*
 * Shared TextToSpeech init callback whose onInit reads SpeakingSettingsFragment.TTS_FLAG into a
 * local and does nothing else.
 */
package app.reader;

import android.speech.tts.TextToSpeech;

public final class NoOpTtsInitListener implements TextToSpeech.OnInitListener {
    public static final NoOpTtsInitListener INSTANCE = new NoOpTtsInitListener();

    @Override
    public final void onInit(int status) {
        int value = SpeakingSettingsFragment.TTS_FLAG;
    }
}
