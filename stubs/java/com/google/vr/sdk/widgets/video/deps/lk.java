// Stand-in for the unserved Google VR SDK: its bundled player's WebVTT cue parser, handing on to ExoPlayer's WebvttCueParser.
package com.google.vr.sdk.widgets.video.deps;

import com.google.android.exoplayer2.text.webvtt.WebvttCssStyle;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import com.google.android.exoplayer2.text.webvtt.WebvttCueParser;

import java.util.ArrayList;
import java.util.List;

public final class lk {
    /** Reads the next cue into builder; false when the data holds no valid cue there. */
    public boolean a(nm data, lj.a_2 builder, List<li> styles) {
        List<WebvttCssStyle> cssStyles = new ArrayList<>();
        for (li style : styles) {
            cssStyles.add(style.style);
        }
        WebvttCueInfo info = WebvttCueParser.parseCue(data.array, cssStyles);
        if (info == null) {
            return false;
        }
        builder.info = info;
        return true;
    }
}
