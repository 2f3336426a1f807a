/*
 * Builds the binding over-limit dialog for a BindingManager. Cancel closes it; the issue-report
 * button closes it and opens ReportActivity with reportType bindingFault. The shown dialog goes
 * into bindingManager.dialog, which both handlers dismiss at click time.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caldenor.library.R;
import com.caldenor.tools.ReportActivity;

import app.crop.AppDialogBuilder;
import app.config.FeatureFlags;

public class OverLimitDialogTask implements Runnable {

    public final BindingManager bindingManager;
    public final Context context;
    public final Activity activity;

    public OverLimitDialogTask(BindingManager bindingManager, Context context, Activity activity) {
        this.bindingManager = bindingManager;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run() {
        AppDialogBuilder builder = new AppDialogBuilder(context);

        builder.setTitle(context.getResources().getString(R.string.bindingfault));
        builder.setMessage(context.getResources().getString(R.string.DeviceBindingFailedCauseOverLimit));

        builder.setCancelButton(context.getResources().getString(R.string.Cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingManager.dialog.dismiss();
            }
        });

        builder.setOkButton(context.getResources().getString(R.string.IssueReport), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingManager.dialog.dismiss();
                Intent intent = new Intent(context, ReportActivity.class);

                intent.putExtra("reportType", "bindingFault");
                context.startActivity(intent);
            }
        });

        // No dialog is shown for a destroyed Activity, and the built dialog is simply dropped.
        if (activity.isDestroyed()) {
            return;
        }

        // When the feature flag suppresses dialogs, nothing is shown and bindingManager.dialog
        // keeps its previous value.
        if(!FeatureFlags.isDialogSuppressed()){
            bindingManager.dialog = builder.show();
        }
    }
}
