/*
 * Click handler that closes the combo dialog held by a BookDetailActivity; the dialog is read from
 * the activity at click time, so it must exist by then.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.BookDetailActivity;

/**
 * Dismisses the combo dialog of BookDetailActivity.
 */
public class BookDetailDismissListener implements View.OnClickListener {
    public final BookDetailActivity activity;

    public BookDetailDismissListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getComboDialog().dismiss();
    }
}
