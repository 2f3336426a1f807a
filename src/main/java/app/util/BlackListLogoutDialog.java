/*
 * Runnable posted to the activity's UI thread after logout finishes. It shows a
 * ConfirmDialogFragment with the black list title, message and two button labels from resources.
 * It then attaches a BlackListCallback carrying the targets and navigate flag held by the
 * BlackListLogout.
 */
package app.util;

import com.caldenor.library.R;

import dialog.ConfirmDialogFragment;

public class BlackListLogoutDialog implements Runnable {
    public final BlackListLogout self;

    public BlackListLogoutDialog(BlackListLogout blackListLogout) {
        this.self = blackListLogout;
    }

    @Override
    public void run() {
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();

        dialogFragment.showDialog(self.context.getString(R.string.LoginFail1),
                self.context.getString(R.string.blackList_AlertMessage_l2),
                self.context.getString(R.string.OtherLogin),
                self.context.getString(R.string.SendCustomerEmailNow), "",
                self.activity.getSupportFragmentManager(), false);

        // confirm listener
        dialogFragment.setListener(
                new BlackListCallback(self.navigateOnConfirm, self.context, self.confirmClass, self.emailClass));
    }
}
