/*
 * Click listener that passes its activity, context and confirmed flag to
 * GtRegistration.showCouponInput and then dismisses the dialog it was built with.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final Context context;
    public final Activity activity;
    public final boolean confirmed;
    public final AlertDialog dialog;

    public ConfirmClickListener(Activity activity, Context context, boolean confirmed, AlertDialog dialog) {
        this.activity = activity;
        this.context = context;
        this.confirmed = confirmed;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // showCouponInput runs before the dismiss, so the dialog closes only if that call returns
        // without throwing.
        GtRegistration.showCouponInput(this.activity, this.context, this.confirmed);
        this.dialog.dismiss();
    }
}
