/*
 * Click listener that either defers or starts text-to-speech, depending on the activity's ready
 * flag.
 */
package app.galmelix;

import android.content.Intent;
import android.view.View;

import com.caldenor.epubreader.EpubReaderPreviewActivity;

public class ToggleClickListener implements View.OnClickListener {
    public final EpubReaderPreviewActivity activity;

    public ToggleClickListener(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EpubReaderPreviewActivity previewActivity = this.activity;
        // When the activity is ready, the click only marks TTS as loading, sets
        // pendingTextSizeChange and returns without starting anything. Otherwise it starts TTS
        // through the presenter straight away.
        if (previewActivity.ready) {
            EpubReaderPreviewActivity.setTtsLoading(previewActivity, true);
            this.activity.pendingTextSizeChange = true;
            return;
        }
        new Intent();
        EpubReaderPreviewActivity target = this.activity;
        target.presenter.startTts(target, target.context);
    }
}
