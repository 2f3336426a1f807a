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
        // 5894: immersive sticky full screen, hiding status and navigation bars
        window.getDecorView().setSystemUiVisibility(5894);
    }
}
