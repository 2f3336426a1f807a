/*
 * Dialog button listener that starts ReportActivity from the book detail activity's context with
 * the extra reportType set to ratingbooster; the dialog and the clicked button are not examined.
 */
package app.prisaria.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.tools.ReportActivity;

/**
 * Opens the Rating Booster report page.
 */
public class RatingBoosterReportClickListener implements DialogInterface.OnClickListener {
    private final BookDetailActivity activity;

    public RatingBoosterReportClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity.activityContext, ReportActivity.class);
        intent.putExtra("reportType", "ratingbooster");
        activity.activityContext.startActivity(intent);
    }
}
