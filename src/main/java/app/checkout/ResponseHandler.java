package app.checkout;

import com.caldenor.prisaria.RegisterAccountTask;

/**
 * Login callback of the welcome dialog shown after a successful registration: it keeps the
 * registration task whose e-mail, password and account type are used to log in.
 */
public class ResponseHandler implements AccountDialogs.LoginCallback {
  public final RegisterAccountTask task;

  public ResponseHandler(RegisterAccountTask task) {
    this.task = task;
  }
}
