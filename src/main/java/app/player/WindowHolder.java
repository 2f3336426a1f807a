/*
 * Groups a WindowManager with layout parameters that stay null until assigned.
 */
package app.player;

import android.view.WindowManager;

public class WindowHolder {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public WindowHolder(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
}
