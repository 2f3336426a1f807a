package app.prisaria.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.caldenor.prisaria.SettingActivity;

import app.dialog.EditTextUtils;

/**
 * Shows the check row of the first password field while it holds a complete password, which is
 * four characters long, the length the OK button accepts.
 */
public class PasswordInputWatcher implements TextWatcher {
    private final SettingActivity activity;
    private final EditText passwordField;

    public PasswordInputWatcher(SettingActivity activity, EditText passwordField) {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (EditTextUtils.getTextLength(passwordField) == 4) {
            activity.passwordsetLayout.setVisibility(View.VISIBLE);
        } else {
            activity.passwordsetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
