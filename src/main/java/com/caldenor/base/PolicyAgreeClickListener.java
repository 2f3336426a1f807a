/*
 * Handles the confirm button of the policy dialog. With the box ticked, it closes the dialog,
 * records agreement for the task's phone number, and runs checkSubscriptionStatus on a new single
 * background thread. Otherwise it shows a toast and leaves the dialog open.
 */
package com.caldenor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.caldenor.network.beans.UserPolicyBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.ToastUtils;

public class PolicyAgreeClickListener implements View.OnClickListener {
    public PolicyAgreeClickListener(PolicyCheckTask PolicyCheckTask, UserPolicyBean policy, AlertDialog dialog, Context context, Activity activity) {
        this.owner = PolicyCheckTask;
        this.policy = policy;
        this.dialog = dialog;
        this.context = context;
        this.activity = activity;
    }

    public final Context context;
    public final Activity activity;
    public final PolicyCheckTask owner;
    public final UserPolicyBean policy;
    public final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        if (policy.isAgree()) {
            dialog.dismiss();
            PolicyCheckTask task = owner;
            task.settings.setPolicyAgreed(task.phoneNumber, true);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    owner.checkSubscriptionStatus(context, activity);
                }
            });
            // shutdown lets the submitted check finish and then ends the thread, and the executor
            // accepts no further work.
            executor.shutdown();
        } else {
            // The dialog stays open, so the user can tick the box and press confirm again.
            ToastUtils.showToast(context,
                    "\u8acb\u52fe\u9078\u540c\u610f\u670d\u52d9\u689d\u6b3e\u548c\u96b1\u79c1\u6b0a\u4fdd\u8b77\u8072\u660e",
                    5);
        }
    }
}
