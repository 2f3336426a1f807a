/*
 * Sends a subscribe request for the stored account and handles the reply on the UI thread. run
 * reads the saved number and checksum from GtInfoPrefs and posts them with the service id as a
 * form body to the ApiBase host. Depending on the reply, it either replaces the dialog with a
 * success dialog whose OK button starts activation, or falls back to a network and login check.
 * Dialog work is posted with runOnUiThread, so it runs on the UI thread whichever thread calls
 * run.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;

import app.api.ApiBase;
import app.api.ServiceApi;
import app.crop.CustomDialogBuilder;
import app.network.GtInfoPrefs;

import java.util.HashMap;

public class SubscribeTask implements Runnable
{
	public final Context context;
	public final String serviceId;
	public final Activity activity;
	public final AlertDialog dialog;
	
	
	public SubscribeTask(Context context, String serviceId, Activity activity, AlertDialog dialog)
	{
		this.context = context;
		this.serviceId = serviceId;
		this.activity = activity;
		this.dialog = dialog;
	}


	@Override
	public void run()
	{
		// Replaces the shared GtRegistration.accountStore, so other code that reads it afterwards
		// sees these prefs.
		GtRegistration.accountStore = new GtInfoPrefs(context);
		String min = GtRegistration.accountStore.getMin();
		// An empty stored number falls back to the ServiceApi value; equals is called on the
		// stored value, so getMin must not return null.
		min = min.equals("") ? ServiceApi.getInstance().getMinUrl() : min;
		final String checkSum = GtRegistration.accountStore.getPassword();
		ServiceApi.getInstance();
		HashMap<String, String> params = new HashMap<>();
		params.put("min", min);
		params.put("checkSum", checkSum);
		params.put("serviceId", serviceId);
		String response = NetworkClient.post("https://" + ApiBase.host + "/api/mobile/aptg/1.0/subscribe",
				params, "", "application/x-www-form-urlencoded;charset=UTF-8");
		// Any reply other than an exact "true" dismisses the dialog and rechecks network and
		// login. Only an exact "true" shows the success dialog.
		if(response != null && response.equals("true"))
		{
			if(response.equals("true"))
			{
				// Copied to a final local because min is reassigned above, and the anonymous class
				// below can only capture effectively final variables.
				final String minCopy = min;
				
				activity.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						dialog.dismiss();
						CustomDialogBuilder builder = new CustomDialogBuilder(context);
						// The dialog is created before the title, message and button are set on
						// the builder; the OK listener is given successDialog so it can dismiss
						// it.
						AlertDialog successDialog = builder.create();
						builder.setDialogTitle(context.getString(R.string.gtSuccess));
						builder.setDialogMessage(context.getString(R.string.gt_dialog_serical_success));
						builder.setOkButton(context.getString(R.string.OK),
								new ActivateClickListener(minCopy, serviceId, successDialog, activity, context, checkSum));
						// Touching outside the success dialog does not cancel it.
						successDialog.setCanceledOnTouchOutside(false);
						successDialog.show();
					}
				});
			}
		}
		else
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					dialog.dismiss();
					GtRegistration.checkNetworkAndLogin(context, activity);
				}
			});
		}
	}
	
	
}
