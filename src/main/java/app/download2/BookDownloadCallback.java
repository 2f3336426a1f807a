/*
 * Receives a book download's events: a cancel, each finished split with its segments and split
 * number, a finish, a pause and a start.
 */
package app.download2;

import com.caldenor.network.beans.sub.ElementDetail;

import com.caldenor.segpdf.PdfSegment;

import java.util.ArrayList;

public interface BookDownloadCallback {
    void onCancel();

    /**
     * BookDownloadTask passes the split number as index and sets finished only for a book's first
     * split.
     */
    void onDownloaded(
            ElementDetail elementDetail,
            ArrayList<PdfSegment> arrayList,
            int index,
            boolean finished);

    void onFinish();

    void onPause(ElementDetail elementDetail);

    void onStart(ElementDetail elementDetail);
}
