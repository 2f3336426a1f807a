/*
 * Provides one shared dialog button listener whose onClick ignores both the dialog and the pressed
 * button and does nothing.
 */
package app.bookcase2;

import android.content.DialogInterface;

import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment;

public final class ConfirmDismissListener implements DialogInterface.OnClickListener
{
    public static final ConfirmDismissListener INSTANCE = new ConfirmDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int button)
    {
    }
}
