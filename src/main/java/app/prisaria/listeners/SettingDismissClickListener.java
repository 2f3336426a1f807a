/*
 * View click listener that dismisses the activity's privateBookcaseSetDialog; the dialog must
 * exist when clicked, since the call has no null check.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.SettingActivity;

/**
 * Dismisses the password set dialog.
 */
public class SettingDismissClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    public SettingDismissClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.privateBookcaseSetDialog.dismiss();
    }
}
