/*
 * Holds the state for one preview-open flow and starts the matching reader once the preview
 * content is on disk. PreviewDownloadTask reads its book, store, listener and cancelled flag,
 * posts message 0 to show the progress dialog, and finally calls openBook on the UI thread.
 * openBook then posts message 1 to dismiss the dialog. Setting cancelled to true stops both the
 * show message and the launch.
 */
package app.bookcase6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.caldenor.prisaria.JPGReader;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.ElementDetail;

import app.download.FileDownloader;
import app.download2.DownloadListener;
import app.download2.DownloadState;
import app.config.AppPaths;
import app.util.ProgressDialogHelper;

import java.util.concurrent.Future;

public class PreviewLauncher {
    public Context context;
    public Future future = null;
    /**
     * Checked by the download task before showing the dialog and by openBook before launching;
     * nothing here resets it to false.
     */
    public boolean cancelled = false;
    public DownloadListener listener;
    public final FileDownloader store;
    public BookDetailBean book;
    public ProgressDialogHelper progressDialog;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * launcher. Message 0 shows the progress dialog, 1 dismisses it, and other codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (PreviewLauncher.this.progressDialog != null)
                        PreviewLauncher.this.progressDialog.showDialog();
                    break;
                case 1:
                    if (PreviewLauncher.this.progressDialog != null)
                        PreviewLauncher.this.progressDialog.dismissDialog();
                    break;
            }
        }
    };

    /**
     * Creates the progress dialog with the open_preview_book text at once but does not show it.
     */
    public PreviewLauncher(Context ctx, DownloadListener listener) {
        this.context = ctx;
        this.listener = listener;
        this.progressDialog = new ProgressDialogHelper();
        this.store = new FileDownloader();
        this.progressDialog.createDialog(ctx, ctx.getResources().getString(R.string.open_preview_book));
    }

    /**
     * After the cancelled check, DOWNLOAD_SUCCESS is sent to the listener before the reader
     * starts.
     */
    public final void openBook(String type) {
        if (this.cancelled) {
            return;
        }
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onStateChanged(DownloadState.DOWNLOAD_SUCCESS);
        }
        // 1. prepare element book case
        ElementDetail bookCaseModel = new ElementDetail(this.book);
        // 2. open book
        Intent intent = new Intent();
        // pdf opens JPGReader on the <documentId>_pic_preview folder under bookDir; every other
        // type opens the EPUB reader with only the model and the preview flag.
        if (type.equals("pdf")) {
            intent.setClass(this.context, JPGReader.class);
            intent.putExtra("BookCaseModel",
                    bookCaseModel);
            intent.putExtra("type", this.book.getType());
            intent.putExtra("previewBook", true);
            intent.putExtra("dirName", AppPaths.bookDir + this.book.getDocumentId() + "_pic_preview");
        } else {
            intent.setClass(this.context, EPubReaderActivity.class);
            intent.putExtra("BookCaseModel", bookCaseModel);
            intent.putExtra("previewBook", true);
        }
        ((Activity) this.context).startActivityForResult(intent, 100);

        // Dismisses the progress dialog after startActivityForResult with request code 100; the
        // context must be an Activity, or the cast above throws ClassCastException.
        this.handler.sendEmptyMessage(1);
    }
}
