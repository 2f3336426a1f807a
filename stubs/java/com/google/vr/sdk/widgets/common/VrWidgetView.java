// Stand-in for the unserved Google VR SDK: the VR widget base view; it renders nothing (no VR renderer on the build).
package com.google.vr.sdk.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VrWidgetView extends FrameLayout {
    private int displayMode = DisplayMode.EMBEDDED;
    private boolean rendering = true;

    public VrWidgetView(Context context) {
        super(context);
    }

    public VrWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resumeRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    public void shutdown() {
        rendering = false;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    // Widget buttons and display mode: the stand-in keeps the requested state (nothing is drawn).
    private boolean infoButtonEnabled = true;
    private boolean stereoModeButtonEnabled = true;
    private boolean fullscreenButtonEnabled = true;

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setInfoButtonEnabled(boolean enabled) {
        infoButtonEnabled = enabled;
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
        stereoModeButtonEnabled = enabled;
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButtonEnabled = enabled;
    }

    public static class DisplayMode {
        public static final int EMBEDDED = 1;
        public static final int FULLSCREEN_MONO = 2;
        public static final int FULLSCREEN_STEREO = 3;

        private DisplayMode() {
        }
    }
}
