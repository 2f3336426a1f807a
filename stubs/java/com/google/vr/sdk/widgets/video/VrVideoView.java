// Stand-in for the unserved Google VR SDK: the 360-video widget; with no VR player on the build every load reports onLoadError.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.google.vr.sdk.widgets.common.VrWidgetView;

import java.io.IOException;

public class VrVideoView extends VrWidgetView {
    private VrVideoEventListener eventListener = new VrVideoEventListener();
    private long position;

    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(VrVideoEventListener listener) {
        eventListener = listener != null ? listener : new VrVideoEventListener();
    }

    /** Nothing can play the video here, so the listener hears onLoadError (on the UI thread). */
    public void loadVideo(final Uri uri, Options options) throws IOException {
        position = 0;
        post(new Runnable() {
            @Override
            public void run() {
                eventListener.onLoadError("VR video playback is not available in this build: " + uri);
            }
        });
    }

    public void playVideo() {
    }

    public void pauseVideo() {
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    private float volume = 1f;

    /** Keeps the requested volume; nothing plays here. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getCurrentPosition() {
        return position;
    }

    /** No video is ever loaded, so the duration is 0. */
    public long getDuration() {
        return 0L;
    }

    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;

        public int inputType = TYPE_MONO;
        public int inputFormat = FORMAT_DEFAULT;
    }
}
