/*
 * On click, dismisses the combo dialog of the activity held by the given BookLoanTask, fetching
 * that dialog only when the click happens.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.BookLoanTask;

public class DismissDialogListener implements View.OnClickListener {
    public final BookLoanTask dialogHolder;

    public DismissDialogListener(BookLoanTask holder) {
        dialogHolder = holder;
    }

    @Override
    public void onClick(View view) {
        dialogHolder.activity.getComboDialog().dismiss();
    }
}
