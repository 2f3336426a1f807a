// Stand-in for the unserved Google VR SDK: its bundled player's subtitle decoding error, handed on to ExoPlayer's.
package com.google.vr.sdk.widgets.video.deps;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

public class kc_2 extends SubtitleDecoderException {
    public kc_2(String message) {
        super(message);
    }
}
