/*
 * Google Play services task listener that does nothing on success, failure or cancel, holding a
 * PlaybackLogger owner and an audio-play info map given at construction.
 */
package app.util;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

// Task listener whose callbacks take no action.
public final class AudioPlayListener implements OnSuccessListener, OnFailureListener, OnCanceledListener {
    @Override
    public void onCanceled() {
    }

    @Override
    public void onFailure(Exception it) {
    }

    @Override
    public void onSuccess(Object it) {
    }

    public final PlaybackLogger owner;

    /**
     * Raw Map stored by reference, so later changes the caller makes are visible here.
     */
    public final Map audioPlayInfo;

    public AudioPlayListener(PlaybackLogger owner, Map audioPlayInfo, int kind) {
        this.owner = owner;
        this.audioPlayInfo = audioPlayInfo;
    }
}
