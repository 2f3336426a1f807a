/*
 * Runnable that decides whether a book may keep opening in the reader activity and reports a
 * boolean through a ResultCallback exactly once per run. It first applies ContentFilter window
 * flags for the book's publisher and category. Only for content that ContentFilter marks hidden,
 * it may show a notice dialog whose OK action runs a FinishActivityAction. The callback gets false
 * when that notice was shown and true otherwise.
 */
package app.epub;

import androidx.fragment.app.FragmentManager;

import app.access.ContentFilter;
import app.account.ProxyConfig;
import app.callback.ResultCallback;
import app.network.DomainProvider;
import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import dialog.ConfirmDialogFragment;
import dialog.OkAction;

public final class BookOpenCheckTask implements Runnable {
    public final EPubReaderActivity activity;
    public final ResultCallback complete;
    public final ElementDetail elementDetail;
    public final boolean showNotice;
    /**
     * The notice appears only when showNotice is true and skipNotice is false, so either flag
     * alone can suppress it.
     */
    public final boolean skipNotice;

    public BookOpenCheckTask(EPubReaderActivity activity, ElementDetail elementDetail, boolean showNotice, boolean skipNotice, ResultCallback complete) {
        this.activity = activity;
        this.elementDetail = elementDetail;
        this.showNotice = showNotice;
        this.skipNotice = skipNotice;
        this.complete = complete;
    }

    private final void checkBookOpenAvailability(ElementDetail elementDetail, EPubReaderActivity activity, boolean showNotice, boolean skipNotice, ResultCallback complete) {
        PageHelper.requireNonNullParameter(activity, "this$0");
        PageHelper.requireNonNullParameter(elementDetail, "$bookModel");
        PageHelper.requireNonNullParameter(complete, "$complete");
        // Window flags are applied for every book before the hidden check, so they take effect
        // even when the book goes on to open normally.
        ContentFilter.applyWindowFlags(activity, elementDetail.getPublisherId(), elementDetail.getPublisher(), elementDetail.getCategoryId());
        boolean hidden = ContentFilter.isHidden(elementDetail.getPublisherId(), elementDetail.getPublisher(), elementDetail.getCategoryId());
        boolean noticeShown = false;
        if (hidden) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            PageHelper.requireNonNullMessage(supportFragmentManager, "supportFragmentManager");
            PageHelper.requireNonNullParameter(activity, "context");
            PageHelper.requireNonNullParameter(supportFragmentManager, "supportFragmentManager");
            // Created on every hidden path, even when no dialog follows. It only runs through the
            // dialog's OK listener.
            FinishActivityAction finishAction = new FinishActivityAction(activity);
            PageHelper.requireNonNullParameter(activity, "context");
            PageHelper.requireNonNullParameter(supportFragmentManager, "supportFragmentManager");
            PageHelper.requireNonNullParameter(finishAction, "finishCallback");
            // All three conditions must hold: ProxyConfig reports blocking for the domain
            // DomainProvider resolves for this activity, skipNotice is false, and showNotice is
            // true. Example: hidden content with showNotice=true and skipNotice=true shows no
            // dialog and reports true.
            if (ProxyConfig.hasBlockEmulator(DomainProvider.resolve(activity)) && !skipNotice && showNotice) {
                ConfirmDialogFragment noticeDialog = new ConfirmDialogFragment();
                String title = activity.getString(R.string.dialogTitle_Notice);
                PageHelper.requireNonNullMessage(title, "context.getString(R.string.dialogTitle_Notice)");
                String message = activity.getString(R.string.x86blockNotice);
                PageHelper.requireNonNullMessage(message, "context.getString(R.string.x86blockNotice)");
                String okText = activity.getString(R.string.OK);
                PageHelper.requireNonNullMessage(okText, "context.getString(R.string.OK)");
                noticeDialog.showDialog(title, message, okText, "", "", supportFragmentManager, false);
                // The listener is attached after showDialog, and OK then invokes finishAction
                // through OkAction.
                noticeDialog.setListener(new OkAction(finishAction));
                noticeShown = true;
            }
        }
        // The result is sent right away, not when the user dismisses the dialog. It is false only
        // when the notice was displayed.
        complete.onResult(!noticeShown);
    }

    @Override // java.lang.Runnable
    public final void run() {
        checkBookOpenAvailability(this.elementDetail, this.activity, this.showNotice, this.skipNotice, this.complete);
    }
}
