/*
 * Handles the invite-friends button on the referral home page. With a connection and a passing
 * channel check, it opens the referral progress page. If the program is not loaded yet, a
 * non-cancelable loading dialog stays up while an AsyncTask waits until ReferralManager holds the
 * program, and then the page opens. A failed channel check shows the permission dialog, and no
 * connection shows a toast.
 */
package app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.ReferProgreeActivity;

import app.util.NetworkChecker;
import app.util.PermissionTool;
import app.util.ProgressDialogHelper;
import app.util.ReferralManager;
import app.util.ToastUtils;

public class ReferButtonClickListener implements View.OnClickListener {
    public final ReferHomeFragment fragment;

    public ReferButtonClickListener(ReferHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkChecker.getInstance().isConnected(fragment.context)) {
            // The page opens only when isChannelExpired("1") returns true, and otherwise the
            // permission dialog is shown.
            if (PermissionTool.isChannelExpired("1")) {
                // ReferProgramLoadRunnable stores this program after its request succeeds.
                if (ReferralManager.getInstance().program != null) {
                    Intent intent = new Intent();
                    intent.setClass(fragment.context, ReferProgreeActivity.class);
                    // Request code 100 lets the fragment recognise the result returned by this
                    // page.
                    fragment.startActivityForResult(intent, 100);
                } else {
                    // A new dialog replaces fragment.loadingDialog, and onPostExecute dismisses it
                    // through that field.
                    fragment.loadingDialog = new ProgressDialogHelper();
                    fragment.loadingDialog.createDialog(fragment.context, fragment.getResources().getString(R.string.loading));
                    fragment.loadingDialog.setDialogCancelable(false);
                    fragment.loadingDialog.showDialog();
                    // 等待推薦活動資料載入完成後再開啟頁面
                    new AsyncTask<Void, Void, Boolean>() {
                        protected Boolean doInBackground(Void... voidArr) {
                            // Returns only once another thread has stored the program.
                            while (ReferralManager.getInstance().program == null) {
                            }
                            return Boolean.valueOf(true);
                        }

                        protected void onPostExecute(Boolean bool) {
                            try {
                                // The dialog and the context are checked again because time has
                                // passed since the click.
                                if (fragment.loadingDialog != null) {
                                    fragment.loadingDialog.dismissDialog();
                                }
                                if (fragment.context != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(fragment.context, ReferProgreeActivity.class);
                                    fragment.startActivityForResult(intent, 100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.execute(new Void[0]);
                }
            } else {
                ReferHomeFragment.showPermissionDialog(fragment);
            }
        } else {
            ToastUtils.showToast(fragment.context, fragment.context.getResources().getString(com.example.pubushow.R.string.nonetwork1), 4);
        }
    }
}
