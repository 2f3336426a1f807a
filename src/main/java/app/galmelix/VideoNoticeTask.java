/*
 * Decides whether video viewing may continue. If the title's content is hidden by the content
 * filter, the store domain enables emulator blocking and the device is x86, it shows a notice
 * whose OK closes the activity; otherwise it runs onDone. The x86 check runs on the calling
 * thread, while the detail lookup and dialog run on the UI thread. onDone is skipped whenever the
 * notice appears, so nothing chained after it proceeds on a blocked device.
 */
package app.galmelix;

import androidx.fragment.app.FragmentManager;

import app.access.ConnectivityUtil;
import app.access.ContentFilter;
import app.account.ProxyConfig;
import app.network.DomainProvider;
import com.caldenor.epubreader.VideoActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import dialog.ConfirmDialogFragment;
import dialog.OkAction;

import app.callback.Callback;

public class VideoNoticeTask implements Runnable {
    public VideoNoticeTask(VideoActivity activity, Callback complete) {
        this.activity = activity;
        this.onDone = complete;
    }


    @Override
    public void run() {
        // Computed before posting and held in a final local so the UI-thread runnable can read it.
        final boolean isX86 = ConnectivityUtil.isX86Device(activity);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays false when the detail is null, the content is not hidden, or either
                // blocking condition fails, and in each of those cases onDone runs.
                boolean captured = false;
                ElementDetail elementDetail = activity.getBookDetail();
                if (elementDetail != null) {
                    if (ContentFilter.isHidden(elementDetail.getPublisherId(), activity.getBookDetail().getPublisher(), activity.getBookDetail().getCategoryId())) {
                        boolean folioId = isX86;
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        VideoFinishCallback finishCallback = new VideoFinishCallback(activity);
                        // Both conditions must hold. A hidden title on a non-x86 device, or on a
                        // domain without emulator blocking, still proceeds to onDone.
                        if (ProxyConfig.hasBlockEmulator(DomainProvider.getStoreDomain(activity)) && folioId) {
                            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                            String title = activity.getString(R.string.dialogTitle_Notice);
                            String message = activity.getString(R.string.x86blockNotice);
                            String ok = activity.getString(R.string.OK);
                            dialog.showDialog(title, message, ok, "", "", fragmentManager, false);
                            dialog.setListener(new OkAction(finishCallback));
                            captured = true;
                        }
                    }
                }
                if (!captured) {
                    onDone.invoke();
                }
            }

        });
    }

    public final VideoActivity activity;
    public final Callback onDone;
}
