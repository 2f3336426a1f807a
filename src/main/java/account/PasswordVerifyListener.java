/*
 * Receives the PIN typed into the verify dialog and checks it against the PIN that PinCheckTask
 * got from the carrier. On a match it closes the input dialog and starts the subscription with the
 * task's context, product, channel and listener.
 */
package account;

import app.checkout.AccountDialogs;
import app.util.ToastUtils;
import com.caldenor.library.R;

public class PasswordVerifyListener implements AccountDialogs.InputCallback {
    public final PinCheckTask task;
    public final AccountDialogs dialog;

    public PasswordVerifyListener(PinCheckTask pinCheckTask, AccountDialogs accountDialogs) {
        this.task = pinCheckTask;
        this.dialog = accountDialogs;
    }

    @Override
    public void onInput(String str) {
        // The match is exact and case-sensitive. A mismatch only shows a toast and leaves the
        // input dialog open, so the user can try again.
        if (!task.pin.equals(str)) {
            ToastUtils.showToast(task.context, task.context.getResources().getString(R.string.pincode_error), 10);
        } else {
            dialog.dismissInputDialog();
            task.manager.subscribe(task.context, task.product.getId(), task.channel, task.listener);
        }
    }
}
