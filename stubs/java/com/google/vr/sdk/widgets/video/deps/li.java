// Stand-in for the unserved Google VR SDK: its bundled player's WebVTT CSS style, holding ExoPlayer's WebvttCssStyle.
package com.google.vr.sdk.widgets.video.deps;

import com.google.android.exoplayer2.text.webvtt.WebvttCssStyle;

public final class li {
    public final WebvttCssStyle style;

    public li(WebvttCssStyle style) {
        this.style = style;
    }
}
