/*
 * Dialog button handler for an integration fault. It logs the fault, opens ReportActivity with
 * reportType integrationFault from the product activity's context, and then finishes the product
 * activity so the report screen replaces it.
 */
package app.prisaria.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import app.util.BugReportLogger;
import com.caldenor.prisaria.ViboProductActivity;
import com.caldenor.tools.ReportActivity;

public class IntegrationFaultReportClick implements DialogInterface.OnClickListener {
  public final ViboProductActivity activity;

  public IntegrationFaultReportClick(ViboProductActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    BugReportLogger.logInfo("binding", "builderBrindingfault");
    Intent intent = new Intent(activity.activityContext, ReportActivity.class);
    intent.putExtra("reportType", "integrationFault");
    activity.startActivity(intent);
    activity.finish();
  }
}
