package app.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import app.callback.Callback;
import app.data.DataHolder;

/**
 * Follows the audio player of one article row: while it plays, the seek bar (in seconds) and the
 * "mm:ss" time move with it and this runs again 100 ms later. Once the player has stopped by
 * itself (a pause removes this runnable first), the row goes back to 0 and "00:00" and onComplete
 * runs.
 */
public final class ProgressRunnable implements Runnable {
    public final DataHolder manager;
    public final int position;
    public final SeekBar seekBar;
    public final Callback onComplete;
    public final TextView timeText;

    public ProgressRunnable(DataHolder manager, int position, SeekBar seekBar, Callback onComplete, TextView timeText) {
        this.manager = manager;
        this.position = position;
        this.seekBar = seekBar;
        this.onComplete = onComplete;
        this.timeText = timeText;
    }

    @Override
    public void run() {
        MediaPlayer player = (MediaPlayer) ((HashMap) manager.players).get(position);
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            int current = player.getCurrentPosition();
            seekBar.setProgress(current / 1000);
            timeText.setText(String.format(Locale.US, "%02d:%02d", current / 60000, current / 1000 % 60));
            ((Handler) manager.handler).postDelayed(this, 100L);
        } else {
            seekBar.setProgress(0);
            timeText.setText("00:00");
            onComplete.invoke();
        }
    }
}
