/*
 * Handles a button click by building an account identifier from the prefix and serial number and
 * logging in with it away from the UI thread. onClick runs a single ActivationTask on a one-thread
 * executor. The task dismisses the dialog and shows a progress dialog on the UI thread. It then
 * performs the login call, hides the progress dialog and updates web permissions.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.caldenor.library.R;
import com.caldenor.member.LoginType;

import app.account.LoginManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivateClickListener implements View.OnClickListener
{
	public final Activity activity;
	public final AlertDialog dialog;
	public final Context context;
	public final String prefix, serialNumber;
	public final String serviceId;


	public ActivateClickListener(String prefix, String serialNumber, AlertDialog dialog,
			Activity activity, Context context, String serviceId)
	{
		this.prefix = prefix;
		this.serialNumber = serialNumber;
		this.dialog = dialog;
		this.activity = activity;
		this.context = context;
		this.serviceId = serviceId;
	}


	@Override public void onClick(View v)
	{
		String account = prefix + "/" + serialNumber + "@members.example";
		ExecutorService executor = Executors.newSingleThreadExecutor();
		ActivationTask task = new ActivationTask(account);
		executor.submit(task);
		// shutdown lets the submitted task finish but accepts no more, so the thread ends after
		// this one login.
		executor.shutdown();
	}
	
	
	public class ActivationTask implements Runnable
	{
		private final String account;
		/**
		 * Set by ShowProgressTask and read by HideProgressTask; both are posted to the UI thread
		 * in that order, so it is assigned before it is dismissed.
		 */
		public ProgressDialogHelper progress;
		
		
		public ActivationTask(String account)
		{
			this.account = account;
		}

		@Override
		public void run()
		{
			dialog.dismiss();
			activity.runOnUiThread(new ShowProgressTask());
			// Runs on the executor thread, so the login call does not stall the UI.
			LoginManager.getInstance().loginService.loginWithAccount(account, serviceId, LoginType.MIN_4G, "", false);
			activity.runOnUiThread(new HideProgressTask());
			GtRegistration.updateWebPermission();
		}

		
		public class ShowProgressTask implements Runnable
		{
			@Override
			public void run()
			{
				progress = new ProgressDialogHelper();
				progress.createDialog(context, activity.getString(R.string.gt_info_check_dialog));
				progress.showDialog();
			}
		}
		
		
		public class HideProgressTask implements Runnable
		{
			@Override
			public void run()
			{
				progress.dismissDialog();
			}
		}
		
		
	}


}
