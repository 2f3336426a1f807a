package dialog;

import android.content.Intent;
import android.view.View;

import com.caldenor.tools.ReportActivity;

import app.util.BugReportLogger;

/**
 * Issue-report button of the over-limit binding dialog. It closes the binder's dialog, logs the
 * fault, then starts ReportActivity from the task's context with reportType "bindingFault".
 */
public class ReportFaultClickListener implements View.OnClickListener {
    public final DeviceBinder.BindTask owner;

    public ReportFaultClickListener(DeviceBinder.BindTask owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.binder.dialog.dismiss();
        BugReportLogger.logInfo("binding", "builderBrindingfault");
        Intent intent = new Intent(owner.context, ReportActivity.class);
        intent.putExtra("reportType", "bindingFault");
        owner.context.startActivity(intent);
    }
}
