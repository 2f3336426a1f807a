package app.bookmark;

import com.caldenor.segpdf.SegPDFActivity;

import app.util.ProgressDialogHelper;

/**
 * Runs on the UI thread once the segmented PDF's new download is queued: closes the progress
 * dialog and the reader, as the other readers do after a re-download.
 */
public class PdfDownloadListener implements Runnable {
    public final SegPDFActivity activity;
    public final ProgressDialogHelper progressHelper;

    public PdfDownloadListener(SegPDFActivity activity, ProgressDialogHelper progressHelper) {
        this.activity = activity;
        this.progressHelper = progressHelper;
    }

    @Override
    public void run() {
        progressHelper.dismissDialog();
        activity.finish();
    }
}
