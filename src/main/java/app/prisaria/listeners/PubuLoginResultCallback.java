package app.prisaria.listeners;

import android.content.Context;

import app.account.LoginManager;
import com.caldenor.prisaria.PubuLoginActivity;

public class PubuLoginResultCallback implements kotlin.jvm.functions.Function1 {
  public final PubuLoginActivity activity;
  public final Context context;

  public PubuLoginResultCallback(PubuLoginActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public Object invoke(Object loginResult) {
    // loginResult must be a Boolean, and unboxing a null throws. Only a non-mobile login refreshes the
    // member; both branches return the same value.
    boolean loginByMobile = (Boolean) loginResult;
    if (loginByMobile) {
      return kotlin.Unit.INSTANCE;
    } else {
      activity.memberHelper.syncUserAdState(context, LoginManager.getInstance().accountInfo.userId, true);
      return kotlin.Unit.INSTANCE;
    }
  }
}
