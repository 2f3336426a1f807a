package app.reader2;

import android.view.View;

import com.caldenor.quadero.QuadeRoPreviewActivity;

/**
 * Close button of the picture preview's title bar: leaves the preview the same way as the back
 * key, with result 26214.
 */
public class CloseClickListener implements View.OnClickListener {
    public final QuadeRoPreviewActivity activity;

    public CloseClickListener(QuadeRoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(26214);
        activity.finish();
    }
}
