package dialog;

import android.view.View;

/**
 * Closes the binder's current result dialog on click, reaching the binder through its BindTask.
 */
public class DismissClickListener implements View.OnClickListener {
    public final DeviceBinder.BindTask owner;

    public DismissClickListener(DeviceBinder.BindTask owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.binder.dialog.dismiss();
    }
}
