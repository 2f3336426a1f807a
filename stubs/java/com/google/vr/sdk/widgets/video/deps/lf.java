// Stand-in for the unserved Google VR SDK: its bundled player's WebVTT CSS parser. ExoPlayer keeps its CSS parser
// package-private, so this stand-in reads past the style block and gives no style.
package com.google.vr.sdk.widgets.video.deps;

import android.text.TextUtils;

public final class lf {
    /** Consumes the style block up to its empty line (or the end of the data); returns its style, here none. */
    public li a(nm data) {
        while (!TextUtils.isEmpty(data.A())) {
            // style lines are not read by this stand-in
        }
        return null;
    }
}
