package app.checkout;

import android.content.Context;

import com.caldenor.prisaria.PubuLoginActivity;

import telco.CarrierService;

/**
 * Callback of the notice shown before a carrier sign-up: it carries the activity, context and
 * carrier that LoginClickListener registers with.
 */
public class MobileRegisterCallback implements AccountDialogs.RegisterNoticeListener {
  public final PubuLoginActivity activity;
  public final Context context;
  public final CarrierService carrier;

  public MobileRegisterCallback(PubuLoginActivity activity, Context context, CarrierService carrier) {
    this.activity = activity;
    this.context = context;
    this.carrier = carrier;
  }
}
