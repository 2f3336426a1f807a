/*
 * Confirm-button handler that shows a progress dialog the user cannot cancel, then runs a
 * FileLogCheckTask for the presenter's current book on a background thread.
 */
package app.epub;

import android.content.DialogInterface;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;

import app.text3.PageHelper;
import app.util.ProgressDialogHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Starts asynchronous processing for an EPUB book after the user confirms.
public final class ProcessBookClickListener implements DialogInterface.OnClickListener {
    public final EPubReaderActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PageHelper.requireNonNullParameter(activity, "this$0");
        // The book is null-checked before the dialog is built, so a missing element detail throws
        // without showing anything.
        ElementDetail book = activity.getPresenter().getElementDetail();
        PageHelper.requireNonNullParameter(activity, "activity");
        PageHelper.requireNonNullParameter(book, "book");
        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper();
        progressDialogHelper.createDialog(activity, activity.getResources().getString(R.string.file_processing));
        progressDialogHelper.setDialogCancelable(false);
        progressDialogHelper.showDialog();
        // A new single-thread executor is made per click; shutdown right after submit still lets
        // the queued task run, then lets the thread end.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        newSingleThreadExecutor.submit(new FileLogCheckTask(activity, activity, book, progressDialogHelper));
        newSingleThreadExecutor.shutdown();
    }
    public ProcessBookClickListener(EPubReaderActivity activity) {
        this.activity = activity;
    }
}
