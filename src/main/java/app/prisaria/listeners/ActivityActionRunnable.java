/*
 * Packs one deferred UI action into a Runnable. Each constructor stores its receiver in target,
 * its int argument in value and a code for that receiver in kind. run switches on kind, casts
 * target back and calls the matching method. Kind 0 calls DigestContentActivity.setupViews, kind 1
 * calls BookcaseEditBar.checkEditFolderTitle, kind 2 builds a TextToSpeech for an EpubTTSActivity,
 * and kind 3 uploads reading progress for a QuadeRoActivity. All fields are final, so an instance
 * performs the same action every time it runs.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import elmetec.TtsSettings;
import app.ink.PagesModel;
import app.task2.ReaderHelper;
import app.tts.SpeechInitListener;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.prisaria.view.BookcaseEditBar;
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.QuadeRoActivity;

public final class ActivityActionRunnable implements Runnable {
    /**
     * Receiver of the action, held as Object. run casts it according to kind, so target and kind
     * must always come from the same constructor.
     */
    public final Object target;
    public final int value;
    /**
     * Action selector: 0 for DigestContentActivity, 1 for BookcaseEditBar, 2 for EpubTTSActivity
     * and 3 for QuadeRoActivity, matching the cases in run.
     */
    public final int kind;
    public ActivityActionRunnable(QuadeRoActivity activity, int index) {
        target = activity;
        value = index;
        kind = 0x3;
    }
    public ActivityActionRunnable(DigestContentActivity activity, int count) {
        target = activity;
        value = count;
        kind = 0x0;
    }
    public ActivityActionRunnable(EpubTTSActivity activity, int status) {
        target = activity;
        value = status;
        kind = 0x2;
    }
    public ActivityActionRunnable(BookcaseEditBar bar, int index) {
        target = bar;
        value = index;
        kind = 0x1;
    }

    @Override
    public final void run() {
        // Kind 3, the QuadeRoActivity case, falls through to default.
        switch (kind) {
            case 0:
                ((DigestContentActivity) target).setupViews(value);
                break;
            case 1:
                ((BookcaseEditBar) target).checkEditFolderTitle(value);
                break;
            case 2:
                int index = value;
                EpubTTSActivity activity = (EpubTTSActivity) target;
                Context context = activity.getContext();
                // TTS init.
                TextToSpeech.OnInitListener listener = new SpeechInitListener(activity, index);
                // TtsSettings chooses the engine package that is passed as the third TextToSpeech
                // argument, which selects the engine the new instance binds to.
                String enginePackage = TtsSettings.findTtsEnginePackage(activity);
                // The new instance replaces whatever activity.tts held before, and its init result
                // arrives later through the listener.
                activity.tts = new TextToSpeech(context, listener, enginePackage);
                break;
            default:
                QuadeRoActivity quaderoActivity = (QuadeRoActivity) target;
                int pageIndex = value;
                PagesModel pagesModel = quaderoActivity.pagesModel;
                // Nothing is uploaded until both the page model and the book detail exist.
                if (pagesModel != null && quaderoActivity.bookDetail != null) {
                    // computePagePosition derives a page position from the model, the page type
                    // and the model's total page count.
                    int position = quaderoActivity.computePagePosition(pagesModel, quaderoActivity.pageType, pagesModel.pageCount);
                    PagesModel currentModel = quaderoActivity.pagesModel;
                    // Converts the position to one relative to the model's first page: position 12
                    // with firstPageIndex 10 gives 2.
                    int relativeIndex = position - currentModel.firstPageIndex;
                    if (quaderoActivity.bookDetail != null && quaderoActivity.bookmarkHelper != null) {
                        PagesModel helper = quaderoActivity.pagesModel;
                        // Progress is uploaded only while the model is not marked saved, and value
                        // is passed unchanged as the page index.
                        if (!helper.saved) {
                            ReaderHelper bookmarkHelper = quaderoActivity.bookmarkHelper;
                            ElementDetail bookDetail = quaderoActivity.bookDetail;
                            bookmarkHelper.uploadProgress(quaderoActivity, relativeIndex, pageIndex, bookDetail);
                        }
                    }
                }
                break;
        }
    }
}
