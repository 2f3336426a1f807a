package app.reader2;

import android.view.View;

import com.caldenor.quadero.QuadeRoPreviewActivity;
import com.caldenor.quadero.ReaderSearchActivity;

/**
 * Search icon of the picture preview: opens the search screen for the book. A chosen result comes
 * back with result code 13107 and the "nowpage" extra.
 */
public class SearchClickListener implements View.OnClickListener {
    public final QuadeRoPreviewActivity activity;

    public SearchClickListener(QuadeRoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(activity.presenter.createIntent(activity, ReaderSearchActivity.class), 1000);
    }
}
