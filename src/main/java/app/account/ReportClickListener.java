/*
 * Opens the report screen from the rating prompt, dismisses the prompt, then notifies the owner's
 * listener if one is set.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caldenor.tools.ReportActivity;

public class ReportClickListener implements View.OnClickListener {

    public final RatingBoosterDialog owner;
    public final Context context;

    public ReportClickListener(RatingBoosterDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent reportIntent = new Intent(context, ReportActivity.class);
        // The "ratingbooster" report type tags where the report was started from.
        reportIntent.putExtra("reportType", "ratingbooster");
        context.startActivity(reportIntent);
        // Dismissing happens after startActivity, so an exception from the launch would leave the
        // dialog open.
        owner.dialog.dismiss();

        if (owner.listener != null) {
            owner.listener.onReportClicked();
        }
    }
}
