/*
 * Click listener bound to one page index when it is constructed. Each click asks the preview
 * activity to scroll its layout manager to that fixed index.
 */
package app.galmelix;

import android.view.View;

import com.caldenor.epubreader.EpubReaderPreviewActivity;

// 事件监听器：页码点击时跳转到对应页。
public class PageIndexClickListener implements View.OnClickListener {
    public final EpubReaderPreviewActivity activity;

    public final int pageIndex;

    public PageIndexClickListener(EpubReaderPreviewActivity activity, int pi) {
        this.activity = activity;
        this.pageIndex = pi;
    }

    @Override
    public void onClick(View v) {
        activity.scrollToPosition(activity.layoutManager, pageIndex);
    }
}
