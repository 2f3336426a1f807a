/*
 * Applies content-based window flags to the preview activity. For hidden content on an x86 device,
 * it also shows a notice whose OK closes the activity. The x86 check runs once in the constructor;
 * run() then posts all view work to the UI thread, which reads the stored detail and flags. Unlike
 * the video task, it sets window flags for every title and honours a skip flag. It also has no
 * completion callback, so nothing waits on the dialog.
 */
package app.galmelix;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.access.ConnectivityUtil;
import app.access.ContentFilter;
import app.account.ProxyConfig;
import app.network.DomainProvider;
import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import dialog.ConfirmDialogFragment;
import dialog.OkAction;

public class X86BlockNotifier implements Runnable {
    public X86BlockNotifier(EpubReaderPreviewActivity activity, Context context, ElementDetail elementDetail, boolean noWarning) {
        this.activity = activity;
        this.detail = elementDetail;
        this.skipNotice = noWarning;
        // Evaluated at construction, on the constructing thread, instead of inside the posted
        // runnable.
        this.isX86 = ConnectivityUtil.isX86Device(context);
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EpubReaderPreviewActivity activity = X86BlockNotifier.this.activity;
                ElementDetail elementDetail = X86BlockNotifier.this.detail;
                Boolean detailX86 = X86BlockNotifier.this.isX86;
                Boolean detailNoWarning = X86BlockNotifier.this.skipNotice;

                // Runs before the hidden check, so the window flags are set even when no notice
                // follows.
                ContentFilter.applyWindowFlags(activity, elementDetail.getPublisherId(), elementDetail.getPublisher(), elementDetail.getCategoryId());
                // The detail given to the constructor must be non-null, because its fields are
                // read here without a check.
                if (ContentFilter.isHidden(elementDetail.getPublisherId(), elementDetail.getPublisher(), elementDetail.getCategoryId())) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    boolean x86 = detailX86;
                    boolean noWarning = detailNoWarning;
                    FinishActivityCallback finishCallback = new FinishActivityCallback(activity);
                    // Requires emulator blocking on the store domain, no skip request and an x86
                    // device. For example, a skipNotice of true suppresses the dialog even on x86.
                    if (ProxyConfig.hasBlockEmulator(DomainProvider.getStoreDomain(activity)) && !noWarning && x86) {
                        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                        String title = activity.getString(R.string.dialogTitle_Notice);
                        String message = activity.getString(R.string.x86blockNotice);
                        String ok = activity.getString(R.string.OK);
                        dialog.showDialog(title, message, ok, "", "", fragmentManager, false);
                        dialog.setListener(new OkAction(finishCallback));
                    }
                }
            }
        });
    }

    public boolean isX86;
    public final EpubReaderPreviewActivity activity;
    public final ElementDetail detail;
    public final boolean skipNotice;
}
