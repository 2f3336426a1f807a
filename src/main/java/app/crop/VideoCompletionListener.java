/*
 * When playback completes, sets the video's last position to the full duration and then saves the
 * play time.
 */
package app.crop;

import android.media.MediaPlayer;

import com.caldenor.view.PvVideoView;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final PvVideoView video;


    @Override
    public final void onCompletion(MediaPlayer mp) {
        video.lastPosition = mp.getDuration();
        video.saveMediaPlayTime();
    }

    public VideoCompletionListener(PvVideoView pvVideoView) {
        video = pvVideoView;

    }


}
