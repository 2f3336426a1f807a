/*
 * Reacts to finished seeks: while the video is playing, it marks tracking on, takes the player's
 * current position as the new start, and clears the last position.
 */
package app.crop;

import android.media.MediaPlayer;

import com.caldenor.view.PvVideoView;

public final class VideoSeekListener implements MediaPlayer.OnSeekCompleteListener {

    public final PvVideoView video;

    /**
     * The same player this listener was registered on in VideoPreparedListener.
     */
    public final MediaPlayer player;


    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        // a seek during playback starts a new segment at the current position
        if (video.isPlaying()) {
            video.isTracking = true;
            video.startPosition = player.getCurrentPosition();
            video.lastPosition = 0;
        }
    }

    public VideoSeekListener(PvVideoView pvVideoView, MediaPlayer mediaPlayer) {
        video = pvVideoView;
        player = mediaPlayer;
    }


}
