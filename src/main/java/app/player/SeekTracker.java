/*
 * Watches a SimpleExoPlayer's analytics events to catch forward jumps in playback position and
 * reports the old and new positions to a ProgressListener. When the player becomes ready with play
 * requested, tracking is armed and the starting position is recorded. Later seek events, or a
 * pause while ready, capture the current position and report it if it has moved ahead. After a
 * report, tracking stays off until playback is resumed again.
 */
package app.player;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import app.util.ProgressListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.io.IOException;

public class SeekTracker implements AnalyticsListener {
    public SimpleExoPlayer player;
    public ProgressListener seekCallback;
    /**
     * Position captured at the latest seek or pause event; it is reset to zero after seek events
     * and when tracking is armed.
     */
    public long seekStartMs;
    /**
     * Position recorded when playback last became ready and playing; it is the baseline for
     * detecting forward jumps.
     */
    public long positionMs;
    /**
     * True while tracking is armed; cleared once a report is made.
     */
    public boolean seeking = false;

    public SeekTracker(SimpleExoPlayer player, ProgressListener callback) {
        this.player = player;
        this.seekCallback = callback;
    }

    public final void reportSeek() {
        // Only forward moves count: with a baseline of 5000 ms, a capture of 4800 or 5000 reports
        // nothing and leaves tracking armed.
        if(this.seekStartMs <= this.positionMs)
            return;
        this.seeking = false;
        if(this.seekCallback != null)
            this.seekCallback.onProgress(this.positionMs, this.seekStartMs);
    }

    @Override
    public void onSeekStarted(AnalyticsListener.EventTime generate) {
        if(this.seeking) {
            this.seekStartMs = this.player.getCurrentPosition();
            // Requires a jump of more than 100 ms: with a baseline of 5000, a capture of 5200
            // reports (5000, 5200), while 5050 is ignored and tracking stays armed.
            if(this.seekStartMs - this.positionMs > 100)
                reportSeek();
            this.seekStartMs = 0;
        }
    }










    @Override
    public void onSeekProcessed(AnalyticsListener.EventTime generate) {
        if(this.seeking) {
            this.seekStartMs = this.player.getCurrentPosition();
            if(this.seekStartMs - this.positionMs > 100)
                reportSeek();
            this.seekStartMs = 0;
        }
    }















    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime generate, boolean playWhenReady, int playbackState) {
        // 3: player is ready
        if(playbackState == 3) {
            if(playWhenReady) {
                this.seeking = true;
                this.positionMs = this.player.getCurrentPosition();
                this.seekStartMs = 0;
            }
            else if(this.seeking) {
                this.seekStartMs = this.player.getCurrentPosition();
                // Unlike the seek callbacks, a pause reports any forward move with no 100 ms
                // minimum.
                reportSeek();
            }
        }
    }



}
