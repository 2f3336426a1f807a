package app.reader2;

import android.view.View;

import com.caldenor.allreaders.ReaderTocActivity;
import com.caldenor.quadero.QuadeRoPreviewActivity;

/**
 * Contents button of the picture preview's bottom bar: opens the table of contents, notes and
 * thumbnails of the book at the current page.
 */
public class TocClickListener implements View.OnClickListener {
    public final QuadeRoPreviewActivity activity;

    public TocClickListener(QuadeRoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.startActivityWithRequest(activity, ReaderTocActivity.class, activity.currentPage);
    }
}
