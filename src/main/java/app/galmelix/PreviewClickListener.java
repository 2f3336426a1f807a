/*
 * Click listener that scrolls the preview activity to its previewPageIndex. The field is read at
 * click time, so later changes to it are honoured.
 */
package app.galmelix;

import android.view.View;

import com.caldenor.epubreader.EpubReaderPreviewActivity;

// 事件监听器：预览点击时跳转到预览页。
public class PreviewClickListener implements View.OnClickListener {
    public final EpubReaderPreviewActivity activity;

    public PreviewClickListener(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.scrollToPosition(this.activity.layoutManager, this.activity.previewPageIndex);
    }
}
