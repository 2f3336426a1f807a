/*
 * Registers an account on a background thread and reacts to the server's result code on the UI
 * thread. The loading dialog opened by NicknameCheckTask is closed first. Success submits the
 * login token and shows a non-cancelable dialog whose OK button continues through
 * LoginConfirmListener with a ResponseHandler built from this task. Other codes show a toast.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Context;

import app.api.ServerApi;
import com.caldenor.member.LoginType;
import app.checkout.AccountDialogs;
import app.checkout.LoginConfirmListener;
import app.util.ToastUtils;
import app.crop.PubuDialogBuilder;

public class RegisterAccountTask implements Runnable {
    public final PubuLoginActivity activity;
    public final String email;
    public final String password;
    public final String code;
    public final Context context;
    public final LoginType accountType;
    public final AlertDialog dialog;

    public RegisterAccountTask(PubuLoginActivity activity, String email, String password, String code, Context context, LoginType accountType, AlertDialog dialog) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.code = code;
        this.context = context;
        this.accountType = accountType;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        final String result = ServerApi.getInstance().register(email, password, code);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed before any branch, so the loading dialog closes whatever the result
                // is.
                activity.loadingDialog.dismissDialog();
                // An empty reply means the call failed, and the user is asked to try again.
                if (result.equals("")) {
                    ToastUtils.showToast(context, activity.getResources().getString(R.string.fail_code_try_again), 10);
                } else {
                    try {
                        // Codes 1 and 9 share the invalid-format toast; a code outside 0, 1, 3 and
                        // 9 matches no case and shows nothing; a non-numeric reply makes parseInt
                        // throw and leads to the registration-failed toast.
                        switch (Integer.parseInt(result)) {
                            case 1:
                            case 9:
                                ToastUtils.showToast(context, activity.getResources().getString(R.string.account_format_invalid), 10);
                                return;
                            case 0:
                                // Runs before the dialog is built, so the token is submitted even
                                // if the user never presses OK.
                                PubuLoginActivity.submitLoginToken(activity, email);
                                AccountDialogs dialogs = activity.loginDialogs;
                                AccountDialogs.LoginCallback callback = new app.checkout.ResponseHandler(RegisterAccountTask.this);
                                String title = dialogs.resolveString(context, R.string.free_thirty_one_read);
                                String message = dialogs.resolveString(context, R.string.free_thirty_one_read_content);
                                PubuDialogBuilder builder = new PubuDialogBuilder(context);
                                builder.setTitle(title);
                                builder.setMessage(message);
                                builder.setCancelable(false);
                                builder.setOkButton(dialogs.resolveString(context, R.string.OK), new LoginConfirmListener(dialogs, callback));
                                (dialogs.currentDialog = builder.create()).show();
                                // The dialog passed in from the nickname step is closed only on
                                // success, so it stays open for a retry after any error.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                return;
                            case 3:
                                ToastUtils.showToast(context, activity.getResources().getString(R.string.error3), 10);
                                return;
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(context, activity.getResources().getString(R.string.dialog_regist_fail), 10);
                    }
                }
            }
        });
    }
}
