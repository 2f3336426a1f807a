package app.reader2;

import android.view.View;

import com.caldenor.quadero.PICGridThumbActivity;
import com.caldenor.quadero.QuadeRoPreviewActivity;

/**
 * Thumbnail button of the picture preview's bottom bar: opens the page grid at the current page.
 */
public class ThumbnailClickListener implements View.OnClickListener {
    public final QuadeRoPreviewActivity activity;

    public ThumbnailClickListener(QuadeRoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.startActivityForResult(activity, PICGridThumbActivity.class, activity.currentPage);
    }
}
