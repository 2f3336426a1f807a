/*
 * Click listener that launches the search activity with the current book stored under EpubBook. It
 * uses request code 1129, the same code as the search icon listener, so results from both entry
 * points arrive under one code.
 */
package app.galmelix;

import android.content.Intent;
import android.view.View;

import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.epubReaderMVP.EpubReaderSearchActivity;

public class SearchOpenClickListener implements View.OnClickListener {
    public final EpubReaderPreviewActivity activity;

    public SearchOpenClickListener(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, EpubReaderSearchActivity.class);
        intent.putExtra("EpubBook", this.activity.book);
        this.activity.startActivityForResult(intent, 1129);

    }
}
