/*
 * OK-button handler for the password dialog that passes the fragment and its password field to
 * PrivateBookcaseFragment.verifyPassword, which checks the text and tracks wrong attempts.
 */
package app.bookcase2;

import android.view.View;
import android.widget.EditText;

public class PasswordConfirmClickListener implements View.OnClickListener {
    public final PrivateBookcaseFragment fragment;
    public final  EditText editText;

    public PasswordConfirmClickListener(PrivateBookcaseFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        PrivateBookcaseFragment.verifyPassword(fragment, editText);
    }
}
