/*
 * Click listener that closes the book detail screen it was built with, returning the user to the
 * screen beneath it.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.BookDetailActivity;

public class BookDetailFinishListener implements View.OnClickListener {

    public final BookDetailActivity activity;

    public BookDetailFinishListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
