/*
 * Runnable that starts text-to-speech through the activity's presenter, then clears the activity's
 * TTS loading flag only after startTts has returned.
 */
package app.galmelix;

import com.caldenor.epubreader.EpubReaderPreviewActivity;

public class PreviewRefreshTask implements Runnable {
    public PreviewRefreshTask(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EpubReaderPreviewActivity target = this.activity;
        target.presenter.startTts(target, target.context);
        EpubReaderPreviewActivity.setTtsLoading(this.activity, false);
    }

    public final EpubReaderPreviewActivity activity;
}
