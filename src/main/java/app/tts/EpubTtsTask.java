/*
 * Runnable that performs one of two actions on a TTS activity, chosen by the code passed in. Code
 * 0 shows the unsupported-TTS dialog; any other value shows a toast with the empty-TTS text.
 */
package app.tts;

import android.content.Context;

import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity;
import com.caldenor.library.R;

import app.text3.Checks;
import app.util.ToastUtils;

public final class EpubTtsTask implements Runnable {
    public final EpubTTSActivity activity;
    public final int action;

    public EpubTtsTask(EpubTTSActivity epubTTSActivity, int action) {
        this.action = action;
        this.activity = epubTTSActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                {
                    EpubTTSActivity activity = this.activity;
                    Checks.requireNonNullParameter(activity, "this$0");
                    activity.showTtsUnsupportedDialog();
                    return;
                }
            default:
                {
                    EpubTTSActivity activity = this.activity;
                    Checks.requireNonNullParameter(activity, "this$0");
                    Context context = activity.context;
                    // With no context the branch always ends in an exception, thrown by
                    // throwUninitialized or by the throw null after it.
                    if (context == null) {
                        Checks.throwUninitialized("mContext");
                        throw null;
                    }
                    // A repeat count of 5 is not above 10, so showToast uses the short duration
                    // and calls show six times.
                    ToastUtils.showToast(context, context.getString(R.string.TTSEmpty), 5);
                    return;
                }
        }
    }
}
