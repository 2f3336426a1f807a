/*
 * Shows a long toast with the login success string from the login activity's resources. A Toast
 * needs a Looper thread, so this must run on the UI thread.
 */
package app.prisaria.listeners;

import android.widget.Toast;

import com.example.pubushow.R;
import com.caldenor.prisaria.PubuLoginActivity;

public class LoginSuccessToast implements Runnable {
  public final PubuLoginActivity activity;

  public LoginSuccessToast(PubuLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Toast.makeText(activity, activity.getResources().getString(R.string.loingsuccess), Toast.LENGTH_LONG).show();
  }
}
