/*
 * Starts a subscription cancellation. It shows a loading dialog the user cannot cancel, runs
 * MemberCancelTask on a new single-thread executor, and dismisses the cancel dialog.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.apt.priviren.R;
import com.caldenor.prisaria.MemberCenterActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MemberCancelClick implements View.OnClickListener {
  public final MemberCenterActivity activity;

  public MemberCancelClick(MemberCenterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.loadingDialog.createDialog(activity, activity.getResources().getString(R.string.loading));
    activity.loadingDialog.showDialog();
    activity.loadingDialog.setDialogCancelable(false);
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    singleThreadExecutor.submit(new MemberCancelTask(activity));
    // shutdown() lets the submitted task finish but accepts no more work, so the thread ends once
    // the task returns.
    singleThreadExecutor.shutdown();
    activity.cancelDialog.dismiss();
  }
}
