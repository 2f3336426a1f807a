// Stand-in for the unserved Google VR SDK: its bundled player's WebVTT parser utilities, handing on to ExoPlayer's WebvttParserUtil.
package com.google.vr.sdk.widgets.video.deps;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil;

public final class lm {
    private lm() {
    }

    /** Reads the WebVTT header line; throws when the data does not start with one. */
    public static void a(nm data) throws ParserException {
        WebvttParserUtil.validateWebvttHeaderLine(data.array);
    }
}
