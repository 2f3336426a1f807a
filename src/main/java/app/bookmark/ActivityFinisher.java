package app.bookmark;

import com.caldenor.segpdf.SegPDFActivity;

import app.util.ProgressDialogHelper;

/** Task to finish PDF activity. */
public class ActivityFinisher implements Runnable
{
    public final SegPDFActivity activity;
    public final ProgressDialogHelper callback;

    /**
     * Both arguments are used in run(), so neither may be null.
     */
    public ActivityFinisher(SegPDFActivity activity, ProgressDialogHelper callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Call back to dismiss loading dialog.
        callback.dismissDialog();

        // The loading dialog is dismissed before the activity finishes.
        activity.finish();
    }
}
