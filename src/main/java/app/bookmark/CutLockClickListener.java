/*
 * Click handler that hides the selection buttons of the given SegPDFActivity and then clears the
 * static PDFBean.isCutLock flag, in that order.
 */
package app.bookmark;

import android.view.View;

import com.caldenor.beans.PDFBean;
import com.caldenor.segpdf.SegPDFActivity;

public class CutLockClickListener implements View.OnClickListener {
    public final SegPDFActivity activity;

    public CutLockClickListener(SegPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SegPDFActivity.hideSelectionButtons(activity);
        PDFBean.isCutLock = false;
    }
}
