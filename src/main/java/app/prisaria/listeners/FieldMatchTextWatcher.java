/*
 * Text watcher that compares two password fields after each edit and toggles the activity's
 * recheck layout: shown when the texts are equal, gone when they differ.
 */
package app.prisaria.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.caldenor.prisaria.SettingActivity;

/**
 * Updates the password recheck hint visibility as the user types.
 */
public class FieldMatchTextWatcher implements TextWatcher {
    private final SettingActivity activity;
    private final EditText first;
    private final EditText second;

    public FieldMatchTextWatcher(SettingActivity activity, EditText first, EditText second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the current text of both fields is compared, so the result is the same whichever
        // field the watcher is attached to; two empty fields count as equal and show the layout.
        if (!first.getText().toString().equals(second.getText().toString())) {
            activity.passwordsetRecheckLayout.setVisibility(View.GONE);
        } else {
            activity.passwordsetRecheckLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
