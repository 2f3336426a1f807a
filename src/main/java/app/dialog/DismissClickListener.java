/*
 * Dismisses the given activity's alertDialog on any click; that field is used without a null
 * check, so it must hold a dialog by then.
 */
package app.dialog;

import android.view.View;

import com.caldenor.base.BaseGlobalActivity;

public class DismissClickListener implements View.OnClickListener {
    public final BaseGlobalActivity activity;

    public DismissClickListener(BaseGlobalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alertDialog.dismiss();
    }
}
