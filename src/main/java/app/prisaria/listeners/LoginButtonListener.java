/*
 * Click handler that calls the login activity's toggleRegisterMode each time the bound view is
 * tapped, flipping that mode back and forth.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.PubuLoginActivity;

public class LoginButtonListener implements View.OnClickListener {
    public final PubuLoginActivity loginActivity;

    public LoginButtonListener(PubuLoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public void onClick(View v) {
        loginActivity.toggleRegisterMode();
    }
}
