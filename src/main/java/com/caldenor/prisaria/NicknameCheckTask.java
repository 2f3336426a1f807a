/*
 * Checks a chosen nickname with the server on a background thread and, on the UI thread, either
 * starts registration or asks for another nickname. Registration goes through RegisterAccountTask
 * on the activity's executor, carrying the username, password, nickname, context, account type and
 * dialog given here.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Context;

import app.api.ServerApi;
import com.caldenor.member.LoginType;
import app.util.ToastUtils;

public class NicknameCheckTask implements Runnable {
    public final PubuLoginActivity activity;
    public final String nickname;
    public final Context context;
    public final AlertDialog dialog;
    public final String username;
    public final String passwordValue;
    public final LoginType accountType;

    public NicknameCheckTask(PubuLoginActivity activity, String nickname, Context context, AlertDialog dialog, String username, String passwordValue, LoginType accountType) {
        this.activity = activity;
        this.nickname = nickname;
        this.context = context;
        this.dialog = dialog;
        this.username = username;
        this.passwordValue = passwordValue;
        this.accountType = accountType;
    }

    @Override
    public void run() {
        final String code = ServerApi.getInstance().checkNickname(nickname);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the reply "2" lets registration go ahead; any other code shows the
                // nickname-error toast and leaves the dialog open.
                if (code.equals("2")) {
                    // The registering dialog is shown before the task is submitted, and
                    // RegisterAccountTask dismisses it when the server replies.
                    activity.loadingDialog.createDialog(activity, activity.getResources().getString(R.string.dialog_registing));
                    activity.loadingDialog.showDialog();
                    activity.ensureExecutor();
                    // The nickname is passed as RegisterAccountTask's code argument, which is sent
                    // to register alongside the email and password.
                    activity.executor.submit(new RegisterAccountTask(activity, username, passwordValue, nickname, context, accountType, dialog));
                } else {
                    ToastUtils.showToast(context, activity.getResources().getString(R.string.dialog_nickname_error), 10);
                }
            }
        });
    }
}
