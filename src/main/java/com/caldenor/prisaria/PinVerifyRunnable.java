/*
 * Submits a PIN with a phone and email to reset a password off the UI thread, then acts on the
 * integer result on the UI thread. Code 0 shows a success result and dismisses the PIN dialog if
 * one was given. Codes 1 and 10 show a failure result, code 9 shows a PIN-error toast, and other
 * codes do nothing.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;

import app.util.ToastUtils;
import telco.CarrierService;

public class PinVerifyRunnable
	implements Runnable
{
	public final PubuLoginActivity loginActivity;
	public final CarrierService accountModel;
	public final String pinCode;
	public final String pinPhone;
	public final String pinEmail;
	public final AlertDialog pinDialog;

	public PinVerifyRunnable(final PubuLoginActivity loginActivity,
							 final CarrierService accountModel,
							 final String pinCode,
							 final String pinPhone,
							 final String pinEmail,
							 final AlertDialog pinDialog)
	{
		this.loginActivity = loginActivity;
		this.accountModel = accountModel;
		this.pinCode = pinCode;
		this.pinPhone = pinPhone;
		this.pinEmail = pinEmail;
		this.pinDialog = pinDialog;
	}

	@Override
	public void run()
	{
		// The call returns its code before anything is posted, which is why this runs on a worker
		// thread.
		final int result = this.accountModel.resetPassword(this.pinCode, this.pinPhone, this.pinEmail);
		this.loginActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				switch (result)
				{
				case 0:
					PinVerifyRunnable.this.loginActivity.loginDialogs.showResetResult(
							PinVerifyRunnable.this.loginActivity.context, true);
					// A null pinDialog is accepted; the success result is still shown, and only
					// the dismiss is skipped.
					if (PinVerifyRunnable.this.pinDialog == null)
					{
						break;
					}
					PinVerifyRunnable.this.pinDialog.dismiss();
					break;
				// On failure the PIN dialog stays open.
				case 1:
				case 10:
					PinVerifyRunnable.this.loginActivity.loginDialogs.showResetResult(
							PinVerifyRunnable.this.loginActivity.context, false);
					break;
				case 9:
					ToastUtils.showToast(PinVerifyRunnable.this.loginActivity.context,
							PinVerifyRunnable.this.loginActivity.getResources().getString(R.string.pincode_error), 10);
					break;
				}
			}
		});
	}
}
