/*
 * Referral home page built on HomeFragment. onViewCreated sets the context and list type 11, shows
 * a non-cancelable loading dialog, and starts ReferProgramLoadRunnable on a single-thread
 * executor. That runnable later binds the views and dismisses the dialog. The static
 * showPermissionDialog builds an info dialog whose close and subscribe buttons use
 * DismissClickListener and SubscribeClickListener, and keeps it in permissionDialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldenor.library.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.prisaria.listeners.WeiboLogHelper;
import app.crop.PubuDialogBuilder;
import app.util.ProgressDialogHelper;

public class ReferHomeFragment extends HomeFragment {
    public static final int DEFAULT_STATE = 0;
    /**
     * Registered by ReferProgramUiRunnable for AppPaths.ACTION and "open_bookcase". It only logs
     * each received action.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WeiboLogHelper.logConcat(" onReceive action = ", intent.getAction(), "");
        }
    };
    /**
     * Shared with ReferButtonClickListener and ReferProgramUiRunnable, which replace or dismiss
     * the dialog through this field.
     */
    public ProgressDialogHelper loadingDialog;
    public AlertDialog permissionDialog;

    /**
     * Static so click listeners can call it with the fragment they hold. fragment.context must
     * already be set.
     */
    public static void showPermissionDialog(ReferHomeFragment fragment) {
        PubuDialogBuilder builder = new PubuDialogBuilder(fragment.context);
        builder.setTitle(fragment.context.getResources().getString(R.string.info));
        builder.setMessage(fragment.context.getResources().getString(R.string.refer_need_buffet_permission));
        builder.setCancelButton(fragment.context.getResources().getString(R.string.close), new DismissClickListener(fragment));
        builder.setOkButton(fragment.context.getResources().getString(R.string.refer_begin_buffet_member), new SubscribeClickListener(fragment));
        fragment.permissionDialog = builder.show();
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // Only inflates the layout. Views are bound later by ReferProgramUiRunnable on the UI
        // thread.
        return layoutInflater.inflate(com.caldenor.apt.priviren.R.layout.refer_homepage, container, false);
    }

    public void onResume() {
        super.onResume();
    }

    public void onViewCreated(View view, Bundle bundle) {
        // context must be set before the dialog is created and before the loader and its UI step
        // read it.
        this.context = getContext();
        this.bookListType = 11;
        this.loadingDialog = new ProgressDialogHelper();
        this.loadingDialog.createDialog(this.context, getResources().getString(com.caldenor.apt.priviren.R.string.loading));
        this.loadingDialog.setDialogCancelable(false);
        this.loadingDialog.showDialog();
        // shutdown() refuses new tasks while the submitted loader keeps running.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.submit(new ReferProgramLoadRunnable(this, view));
        singleThreadExecutor.shutdown();
    }
}
