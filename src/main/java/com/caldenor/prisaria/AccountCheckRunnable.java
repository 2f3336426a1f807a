/*
 * Runs a password-change check for one account off the UI thread, then posts back through the
 * login activity to act on the integer result. The loading dialog is dismissed first on every
 * outcome. Code 0 opens the reset dialog, and its PasswordDialogCallback receives the same
 * activity, context, service and account. Codes 1 and 10 show an invalid-account alert, and any
 * other code shows nothing further.
 */
package com.caldenor.prisaria;

import android.content.Context;

import app.prisaria.listeners.PasswordDialogCallback;
import telco.CarrierService;

/**
 * run calls the service and waits for its result before posting the UI work, so this runnable
 * belongs on a worker thread.
 */
public class AccountCheckRunnable
	implements Runnable
{
	public final PubuLoginActivity loginActivity;
	public final CarrierService accountModel;
	public final String account;
	public final Context context;

	public AccountCheckRunnable(final PubuLoginActivity loginActivity,
								final CarrierService accountModel,
								final String account,
								final Context context)
	{
		this.loginActivity = loginActivity;
		this.accountModel = accountModel;
		this.account = account;
		this.context = context;
	}

	@Override
	public void run()
	{
		// The result is held in a final local so the UI-thread runnable below can read it after
		// this thread's work is done.
		final int result = this.accountModel.changePassword(this.account);
		this.loginActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The dismiss comes before the switch, so the spinner closes even for result codes
				// the switch does not handle.
				AccountCheckRunnable.this.loginActivity.loadingDialog.dismissDialog();
				switch (result)
				{
				case 0:
					// Every label and hint is resolved from string resources through loginDialogs
					// with the stored context. The callback carries the service and account on to
					// the next step of the reset.
					AccountCheckRunnable.this.loginActivity.loginDialogs.showResetDialog(
							AccountCheckRunnable.this.context,
							AccountCheckRunnable.this.loginActivity.loginDialogs.getString(
									AccountCheckRunnable.this.context, R.string.txt_reset_password),
							AccountCheckRunnable.this.loginActivity.loginDialogs.getString(
									AccountCheckRunnable.this.context, R.string.pin_register_check),
							true,
							AccountCheckRunnable.this.loginActivity.loginDialogs.getString(
									AccountCheckRunnable.this.context, R.string.txt_pin),
							"",
							AccountCheckRunnable.this.loginActivity.loginDialogs.getString(
									AccountCheckRunnable.this.context, R.string.txt_new_password),
							AccountCheckRunnable.this.loginActivity.loginDialogs.getString(
									AccountCheckRunnable.this.context, R.string.txt_new_passwod_hint),
							AccountCheckRunnable.this.loginActivity.loginDialogs.getString(
									AccountCheckRunnable.this.context, R.string.confirmPassword),
							AccountCheckRunnable.this.loginActivity.loginDialogs.getString(
									AccountCheckRunnable.this.context, R.string.txt_enter_again_hint),
							new PasswordDialogCallback(AccountCheckRunnable.this.loginActivity,
									AccountCheckRunnable.this.context, AccountCheckRunnable.this.accountModel,
									AccountCheckRunnable.this.account));
					break;
				case 1:
				case 10:
					// Both codes lead to the same invalid-account message, built with the
					// activity's own getString rather than through loginDialogs.
					AccountCheckRunnable.this.loginActivity.showErrorAlert(AccountCheckRunnable.this.context,
							AccountCheckRunnable.this.loginActivity.getString(R.string.account_invalid));
					break;
				}
			}
		});
	}
}
