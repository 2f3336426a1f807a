/*
 * Cancel listener for PubuLoginActivity. The result is set before finish so that it reaches the
 * caller that started the screen for a result.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.PubuLoginActivity;

public class LoginCancelListener implements View.OnClickListener {

    public final PubuLoginActivity activity;

    public LoginCancelListener(PubuLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Return result code 222 and close the screen
        activity.setResult(222);
        activity.finish();
    }
}
