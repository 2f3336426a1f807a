/*
 * Reapplies the sticky immersive layout and hide flags to the dialog's decor view on every system
 * UI visibility change, so bars that reappear are hidden again; the visibility argument is
 * ignored.
 */
package account;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

public final class ImmersiveUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final Dialog dialog;

    public ImmersiveUiListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        Dialog dialog = this.dialog;
        Window window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
