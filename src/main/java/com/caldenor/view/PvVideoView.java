/*
 * A VideoView that reports each stretch of playback between a start and a stop. start records the
 * start position and turns tracking on. A pause, or a seek during tracked playback, records the
 * current position. saveMediaPlayTime then hands (start, end) to the ProgressListener, but only
 * when the end is past the start. The prepared and completion listeners are attached only when the
 * view is inflated from XML.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import app.util.ProgressListener;

import app.crop.VideoCompletionListener;
import app.crop.VideoPreparedListener;

public class PvVideoView extends VideoView {
    public boolean isTracking = false;
    public static final int INITIAL_POSITION = 0;
    public ProgressListener playTimeListener;
    /**
     * lastPosition is -1 after a seek has ended a stretch, and start sets it to 0.
     */
    public int lastPosition, startPosition;

    public PvVideoView(Context context) {
        super(context);
    }

    public PvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnPreparedListener(new VideoPreparedListener(this));
        setOnCompletionListener(new VideoCompletionListener(this));

    }

    @Override
    public void seekTo(int msec) {
        // Only a seek during tracked playback ends a stretch; seeking while paused reports
        // nothing.
        if (isPlaying() && isTracking && lastPosition != -1) {
            lastPosition = getCurrentPosition();
            // On a seek, stretches of 100 ms or less are dropped. For example, starting at 5000
            // and seeking at 5080 gives 80, so nothing is reported, but tracking still stops.
            if (lastPosition - startPosition > 100)
                saveMediaPlayTime();
            lastPosition = -1;
            isTracking = false;
        }
        super.seekTo(msec);
    }

    @Override
    public void start() {
        super.start();
        isTracking = true;
        startPosition = getCurrentPosition();
        lastPosition = 0;
    }

    @Override
    public void pause() {
        super.pause();
        // A pause reports stretches of any length, with no 100 ms threshold.
        if (isTracking) {
            lastPosition = getCurrentPosition();
            saveMediaPlayTime();
        }

    }

    public final void saveMediaPlayTime() {

        // Tracking is cleared only when a stretch is reported. If the position has not moved past
        // the start, tracking stays on.
        if (lastPosition > startPosition) {
            isTracking = false;
            if (playTimeListener != null) {

                playTimeListener.onProgress(startPosition, lastPosition);
            }
        }
    }

    public void setSaveMediaPlayTimeListener(ProgressListener progressListener) {
        this.playTimeListener = progressListener;
    }
}
