/*
 * Click handler that animates the login activity's sliding drawer closed when tapped; it does not
 * finish the activity itself.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.PubuLoginActivity;

public class LoginCloseListener implements View.OnClickListener {
    public final PubuLoginActivity loginActivity;

    public LoginCloseListener(PubuLoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public void onClick(View v) {
        loginActivity.slidingDrawer.animateClose();
    }
}
