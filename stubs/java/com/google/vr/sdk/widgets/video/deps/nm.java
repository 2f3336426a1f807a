// Stand-in for the unserved Google VR SDK: its bundled player's parsable byte array, handing on to ExoPlayer's ParsableByteArray.
package com.google.vr.sdk.widgets.video.deps;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class nm {
    public final ParsableByteArray array = new ParsableByteArray();

    /** Reads from data up to limit, from its start. */
    public void a(byte[] data, int limit) {
        array.reset(data, limit);
    }

    public int d() {
        return array.getPosition();
    }

    public void c(int position) {
        array.setPosition(position);
    }

    /** The next line, or null at the end of the data. */
    public String A() {
        return array.readLine();
    }
}
