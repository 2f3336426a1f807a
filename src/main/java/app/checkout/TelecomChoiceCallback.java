package app.checkout;

import com.caldenor.prisaria.PubuLoginActivity;

/**
 * List callback of the telecom choice dialog: it knows the activity holding the dialog and the
 * listener that receives the picked position.
 */
public class TelecomChoiceCallback implements AccountDialogs.ListCallback {
  public final PubuLoginActivity activity;
  public final PubuLoginActivity.TelecomSelectListener resultCallback;

  public TelecomChoiceCallback(PubuLoginActivity activity, PubuLoginActivity.TelecomSelectListener resultCallback) {
    this.activity = activity;
    this.resultCallback = resultCallback;
  }
}
