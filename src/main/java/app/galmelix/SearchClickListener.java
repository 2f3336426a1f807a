/*
 * Click listener that opens the search screen for the current book. It passes the activity's book
 * under the key EpubBook and starts the search activity for a result, which returns to the preview
 * activity with request code 1129.
 */
package app.galmelix;

import android.content.Intent;
import android.view.View;

import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.epubReaderMVP.EpubReaderSearchActivity;

// 事件监听器：搜索图标点击时进入搜索页面。
public class SearchClickListener implements View.OnClickListener {
    public final EpubReaderPreviewActivity activity;

    public SearchClickListener(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, EpubReaderSearchActivity.class);
        intent.putExtra("EpubBook", this.activity.book);
        this.activity.startActivityForResult(intent, 1129);
    }
}
