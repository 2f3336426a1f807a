/*
 * Handles a dialog click for sharing a picture. It fetches the analytics instance and the category
 * path for the activity's element, then every click ends in the catch branch. That branch shows
 * the share_pic_fault toast and dismisses the progress dialog when one exists. It also hides the
 * selection buttons.
 */
package app.bookmark;

import android.content.DialogInterface;
import android.widget.Toast;

import com.caldenor.library.R;
import com.caldenor.segpdf.SegPDFActivity;

import app.util.AnalyticsTracker;
import app.util.CategoryManager;

/** Dialog OnClickListener to share picture. */
public class SharePicListener implements DialogInterface.OnClickListener
{
    public final SegPDFActivity activity;

    public SharePicListener(SegPDFActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        try
        {
            AnalyticsTracker.getInstance();

            // The returned path is not kept.
            CategoryManager.getInstance().getCategoryPath(
                    activity.elementDetail.getCategoryId());

            // Always fails here and falls through to the error handling below.
            throw null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.share_pic_fault), Toast.LENGTH_LONG).show();
            // progressHelper may be null, so it is checked before dismissing.
            if (activity.progressHelper != null) activity.progressHelper.dismissDialog();
            SegPDFActivity.hideSelectionButtons(activity);
        }
    }
}
