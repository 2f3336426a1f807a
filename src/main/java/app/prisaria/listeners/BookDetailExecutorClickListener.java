/*
 * Click handler that hands the sharing of the shown book to the activity's detail executor instead
 * of doing the work inside onClick.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.prisaria.ShareBookTask;

public class BookDetailExecutorClickListener implements View.OnClickListener {
    public final BookDetailActivity activity;
    public BookDetailExecutorClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click builds and submits its own ShareBookTask.
        activity.getDetailExecutor().submit(new ShareBookTask(activity));
    }
}
