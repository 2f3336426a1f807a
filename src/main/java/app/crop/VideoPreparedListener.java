/*
 * Once the player is prepared, attaches a seek listener bound to this video and player, so seeks
 * are only tracked after preparation.
 */
package app.crop;

import android.media.MediaPlayer;

import com.caldenor.view.PvVideoView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final PvVideoView video;

    public VideoPreparedListener(PvVideoView pvVideoView) {
        video = pvVideoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.setOnSeekCompleteListener(new VideoSeekListener(this.video, mp));
    }


}
