/*
 * Limits a folder-name EditText: a leading whitespace character clears the field, and text whose
 * AppUtils.displayWidth exceeds 40 is trimmed back from the end of the latest edit, which
 * onTextChanged records for afterTextChanged.
 */
package app.bookcase2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.dialog.EditTextUtils;
import app.util.AppUtils;

import app.bookcase2.BookcaseFolderFragment.FolderAdapter;

public class FolderNameWatcher implements TextWatcher {
    public final EditText editText;
    public int lastCursor;

    public FolderNameWatcher(FolderAdapter adapter, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (EditTextUtils.getTextLength(this.editText) != 0) {
            char[] chars = this.editText.getText().toString().toCharArray();
            if (Character.isWhitespace(chars[0])) {
                this.editText.setText("");
                return;
            }
        }
        // Example: pasting 5 characters at index 38 sets lastCursor to 43, so indices 42, 41 and
        // onward are deleted in turn, removing the new input from its end, until the width is 40
        // or less.
        while (AppUtils.displayWidth(s) > 40) {
            this.lastCursor--;
            s.delete(this.lastCursor, this.lastCursor + 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.lastCursor = start + count;
    }
}
