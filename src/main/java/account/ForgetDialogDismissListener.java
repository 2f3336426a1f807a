/*
 * Click handler that closes the login flow's forget dialog when one is set; with a null dialog the
 * click does nothing.
 */
package account;

import android.app.AlertDialog;
import android.view.View;

public class ForgetDialogDismissListener implements View.OnClickListener {
    public final MobileLoginFlow presenter;

    public ForgetDialogDismissListener(MobileLoginFlow presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        AlertDialog forgetDialog = presenter.forgetDialog;
        if (forgetDialog != null) {
            forgetDialog.dismiss();
        }
    }
}
