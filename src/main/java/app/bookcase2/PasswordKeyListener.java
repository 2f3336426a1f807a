/*
 * Key listener on the password field that submits with Enter and closes the dialog with Back,
 * acting only on key-down events.
 */
package app.bookcase2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class PasswordKeyListener implements View.OnKeyListener {
    public final PrivateBookcaseFragment fragment;
    public final EditText editText;

    public PasswordKeyListener(PrivateBookcaseFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            // Returning true consumes key-up and other actions, so only ACTION_DOWN reaches the
            // checks below.
            return true;
        }
        if(keyCode==KeyEvent.KEYCODE_ENTER) {
            PrivateBookcaseFragment.verifyPassword(fragment, editText);
        }
        //返回鍵判定
        if(keyCode == KeyEvent.KEYCODE_BACK){
            fragment.passwordDialog.dismiss();
        }
        // Returning false lets the system still handle the key after these checks.
        return false;
    }
}
