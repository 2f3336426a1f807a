/*
 * On click, shows a non-cancelable loading dialog and runs a SubscribeTask on a new single-thread
 * executor; that task dismisses the dialog when it is done. Calling shutdown right after submit
 * lets the submitted task finish while the executor takes no further work.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MemberSubscribeListener implements View.OnClickListener {
    public final MemberCenterActivity.BackgroundTask holder;

    public MemberSubscribeListener(MemberCenterActivity.BackgroundTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MemberCenterActivity activity = holder.activity;
        Context context = v.getContext();
        TextView statusTextView = holder.activity.subscribedView;
        activity.loadingDialog.createDialog(activity, activity.getResources().getString(R.string.loading));
        activity.loadingDialog.show();
        activity.loadingDialog.setDialogCancelable(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new SubscribeTask(activity, context, statusTextView));
        executor.shutdown();
    }
}
