// Stand-in for the unserved Google VR SDK: its bundled player's WebVTT cue, holding ExoPlayer's WebvttCueInfo.
package com.google.vr.sdk.widgets.video.deps;

import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;

public final class lj {
    public final WebvttCueInfo info;

    public lj(WebvttCueInfo info) {
        this.info = info;
    }

    /** Collects one cue as the cue parser reads it. */
    public static final class a_2 {
        WebvttCueInfo info;

        /** Clears the cue being built. */
        public void a() {
            info = null;
        }

        /** The cue built so far. */
        public lj b() {
            return new lj(info);
        }
    }
}
