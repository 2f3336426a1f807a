/*
 * Counts the characters in an EditText's current text as UTF-16 code units.
 */
package app.dialog;

import android.widget.EditText;

public final class EditTextUtils {
    public static int getTextLength(EditText editText) {
        return editText.getText().toString().length();
    }
}
