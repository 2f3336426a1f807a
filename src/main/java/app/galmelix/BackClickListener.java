/*
 * Click listener that forwards every click on its view to the stored preview activity's back
 * handling, as if the back key were pressed.
 */
package app.galmelix;

import android.view.View;

import com.caldenor.epubreader.EpubReaderPreviewActivity;

// 事件监听器：点击时执行返回操作。
public class BackClickListener implements View.OnClickListener {

    public BackClickListener(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

    public final EpubReaderPreviewActivity activity;
}
