// Stand-in for the unserved Google VR SDK: its bundled player's simple subtitle decoder, on ExoPlayer's SimpleSubtitleDecoder.
package com.google.vr.sdk.widgets.video.deps;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;

public abstract class jy extends SimpleSubtitleDecoder {
    protected jy(String name) {
        super(name);
    }

    /** Decodes one sample of subtitle data. */
    public abstract ka_2 a(byte[] data, int length, boolean reset);

    @Override
    protected Subtitle decode(byte[] data, int length, boolean reset) {
        return a(data, length, reset);
    }
}
