package app.reader2;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.access.ConnectivityUtil;
import app.access.ContentFilter;
import app.account.ProxyConfig;
import app.ink.PagesModel;
import app.network.DomainProvider;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.QuadeRoPreviewActivity;
import dialog.ConfirmDialogFragment;
import dialog.OkAction;
import kotlin.Unit;

/**
 * The picture preview's counterpart of the EPUB preview's x86 notice: applies the book's window
 * flags and, for hidden content on an x86 device behind the proxy, shows a notice whose OK closes
 * the preview. The x86 check runs once, on the thread that constructs this object.
 */
public class PreviewNoticeTask implements Runnable {
    public final QuadeRoPreviewActivity activity;
    public final PagesModel pagesModel;
    public final boolean isX86;

    public PreviewNoticeTask(QuadeRoPreviewActivity activity, Context context, PagesModel pagesModel) {
        this.activity = activity;
        this.pagesModel = pagesModel;
        this.isX86 = ConnectivityUtil.isX86Device(context);
    }

    @Override
    public void run() {
        // Window flags and the dialog both need the UI thread, so all the work is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ElementDetail detail = pagesModel.book;
                if (detail == null) {
                    return;
                }
                ContentFilter.applyWindowFlags(activity, detail.getPublisherId(), detail.getPublisher(), detail.getCategoryId());
                if (ContentFilter.isHidden(detail.getPublisherId(), detail.getPublisher(), detail.getCategoryId())
                        && ProxyConfig.hasBlockEmulator(DomainProvider.getStoreDomain(activity)) && isX86) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                    dialog.showDialog(activity.getString(R.string.dialogTitle_Notice), activity.getString(R.string.x86blockNotice),
                            activity.getString(R.string.OK), "", "", fragmentManager, false);
                    dialog.setListener(new OkAction(() -> {
                        activity.finish();
                        return Unit.INSTANCE;
                    }));
                }
            }
        });
    }
}
