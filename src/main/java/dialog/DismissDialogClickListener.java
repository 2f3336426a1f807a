package dialog;

import android.view.View;

/**
 * Closes the binder's current dialog on click; showMessageDialog passes it the binder directly.
 */
public class DismissDialogClickListener implements View.OnClickListener {
    public final DeviceBinder binder;

    public DismissDialogClickListener(DeviceBinder binder) {
        this.binder = binder;
    }

    public void onClick(View view) {
        binder.dialog.dismiss();
    }
}
