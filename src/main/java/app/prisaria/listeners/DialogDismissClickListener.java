package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.BookLoanTask;

/**
 * One-line delegate: dismisses the combo dialog of the holder's activity.
 */
public class DialogDismissClickListener implements View.OnClickListener {
    private final BookLoanTask dialogHolder;

    public DialogDismissClickListener(BookLoanTask dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        // Both the holder's activity and its comboDialog must be non-null when this click fires.
        dialogHolder.activity.getComboDialog().dismiss();
    }
}
