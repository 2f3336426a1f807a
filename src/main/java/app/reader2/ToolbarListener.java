package app.reader2;

import com.caldenor.quadero.QuadeRoPreviewActivity;
import com.caldenor.view.ReaderBottomToolbar;

/**
 * The picture preview's listener of the bottom toolbar's tools.
 */
public class ToolbarListener implements ReaderBottomToolbar.ToolListener {
    public final QuadeRoPreviewActivity activity;

    public ToolbarListener(QuadeRoPreviewActivity activity) {
        this.activity = activity;
    }
}
