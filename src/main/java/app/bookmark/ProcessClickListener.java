/*
 * Handles a dialog button that downloads a document's PDF. When the detail is present and the
 * network is up, it shows a non-cancelable progress dialog and starts a background download whose
 * listener gets the activity and the helper. If the detail is null or the device is offline, it
 * finishes the activity.
 */
package app.bookmark;

import android.content.DialogInterface;

import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.segpdf.SegPDFActivity;

import app.download2.BookDownloadManager;
import app.util.NetworkChecker;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;

public class ProcessClickListener implements DialogInterface.OnClickListener {
    public final SegPDFActivity activity;
    public final ElementDetail detail;

    public ProcessClickListener(SegPDFActivity activity, ElementDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (detail != null) {
            boolean connected;
            if (!NetworkChecker.getInstance().isConnected(activity)) {
                // When offline, the user is told a network is needed before the activity closes
                // below.
                ToastUtils.showToast(activity, activity.getString(R.string.neednetwork), 20);
                connected = false;
            } else {
                connected = true;
            }
            if (connected) {
                SegPDFActivity activity = this.activity;
                ProgressDialogHelper progressHelper = new ProgressDialogHelper();
                progressHelper.createDialog(activity, activity.getResources().getString(R.string.file_processing));
                progressHelper.setDialogCancelable(false);
                progressHelper.showDialog();
                BookDownloadManager.getInstance().downloadInBackground(detail, activity, "pdf",
                        new PdfDownloadListener(activity, progressHelper));
                // Returning here keeps the activity open while the download runs.
                return;
            }
        }
        // Reached when the detail is null or no network is available.
        activity.finish();
    }
}
