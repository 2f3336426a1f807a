/*
 * A shared MediaPlayer completion listener that does nothing when playback finishes.
 */
package elmetec;

import android.media.MediaPlayer;

public final class NoopCompletionListener implements MediaPlayer.OnCompletionListener {
    public static final NoopCompletionListener INSTANCE = new NoopCompletionListener();

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
    }
}
