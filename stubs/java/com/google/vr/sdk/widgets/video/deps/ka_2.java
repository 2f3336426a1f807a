// Stand-in for the unserved Google VR SDK: its bundled player's subtitle type, handed on to ExoPlayer's Subtitle.
package com.google.vr.sdk.widgets.video.deps;

public interface ka_2 extends com.google.android.exoplayer2.text.Subtitle {
}
