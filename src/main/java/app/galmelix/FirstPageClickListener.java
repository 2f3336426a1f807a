/*
 * Click listener that scrolls the preview activity back to position 0, the first page, using the
 * activity's own scroll helper and layout manager.
 */
package app.galmelix;

import android.view.View;

import com.caldenor.epubreader.EpubReaderPreviewActivity;

// 事件监听器：首页点击时跳转到首页。
public class FirstPageClickListener implements View.OnClickListener {
    public final EpubReaderPreviewActivity activity;

    public FirstPageClickListener(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.scrollToPosition(this.activity.layoutManager, 0);
    }
}
