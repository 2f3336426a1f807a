/*
 * Click handler that dismisses the login activity's forgetDialog, which must already exist when
 * the click happens.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.PubuLoginActivity;

public class PubuLoginDismissListener implements View.OnClickListener {
    public final PubuLoginActivity activity;

    public PubuLoginDismissListener(PubuLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.forgetDialog.dismiss();
    }
}
