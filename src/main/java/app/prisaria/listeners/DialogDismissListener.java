/*
 * Click handler that dismisses the combo dialog of the BookLoanTask's activity; the dialog is
 * looked up at click time, not at construction.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.BookLoanTask;

public class DialogDismissListener implements View.OnClickListener {
    public final BookLoanTask dialogHolder;

    public DialogDismissListener(BookLoanTask holder) {
        dialogHolder = holder;
    }

    @Override
    public void onClick(View view) {
        dialogHolder.activity.getComboDialog().dismiss();
    }
}
