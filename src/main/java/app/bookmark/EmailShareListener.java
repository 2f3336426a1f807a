/*
 * Handles the E-mail button of the share dialog that ShareClickListener builds. Any exception
 * raised in its body lands in the catch block, which prints the trace, shows the share_pic_fault
 * message and returns the reader to its normal controls.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.widget.Toast;

import com.caldenor.library.R;
import com.caldenor.segpdf.SegPDFActivity;

import app.util.AnalyticsTracker;
import app.util.CategoryManager;

public class EmailShareListener implements DialogInterface.OnClickListener {
    public final SegPDFActivity activity;

    public EmailShareListener(SegPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AnalyticsTracker action = AnalyticsTracker.getInstance();

            String cname = CategoryManager.getInstance().getCategoryPath(activity.elementDetail.getCategoryId());
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.share_pic_fault), Toast.LENGTH_LONG).show();
            // The progress helper may be null, so it is dismissed only when present; the selection
            // buttons are hidden in either case.
            if (activity.progressHelper != null)
                activity.progressHelper.dismissDialog();
            SegPDFActivity.hideSelectionButtons(activity);
        }
    }
}
