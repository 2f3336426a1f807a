/*
 * Decides whether the book title matches a publisher in a track list that has already been
 * fetched, then tells the book detail activity through updateTrackIcon. The matching runs on the
 * calling thread; only the icon update is posted to the UI thread.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.network.Result;
import com.caldenor.network.beans.TrackListBean;
import com.caldenor.network.beans.sub.TrackItemDetail;

public class PublisherCheckRunnable implements Runnable {
    public final BookDetailActivity detailActivity;
    public final String title;
    public final Result trackResult;

    public PublisherCheckRunnable(BookDetailActivity activity, String bookTitle, Result result) {
        detailActivity = activity;
        title = bookTitle;
        trackResult = result;
    }

    @Override
    public void run() {
        // Both names lose their spaces before an exact, case-sensitive match, so "Star Press" matches
        // publisher "Star Press" (and "StarPress").
        String bookTitle = title;
        if(bookTitle.contains(" ")){
            bookTitle=bookTitle.replace(" ","");
        }

        boolean publisherFound = false;
        Result result = trackResult;

        // A null result returns with no UI update, and so does a result without a bean below.
        if(result == null){
            return;
        }

        if (result != null && result.getResultBean() != null) {
            TrackItemDetail[] items = ((TrackListBean) result.getResultBean()).getItem();

            // The loop does not break on a match, and later items can only set the flag, never
            // clear it. One match anywhere gives true; an empty item array gives false.
            for (TrackItemDetail detail : items) {
                if (detail.getPublisher().replace(" ", "").equals(bookTitle)) {
                    publisherFound = true;
                }
            }

            final boolean finalPublisherFound = publisherFound;
            detailActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    detailActivity.updateTrackIcon(finalPublisherFound);
                }
            });
        }
    }
}
