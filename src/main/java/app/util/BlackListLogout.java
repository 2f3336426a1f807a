package app.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.account.LoginManager;

/**
 * Logs out off the UI thread, then posts the black list dialog to the UI thread of activity, where the
 * dialog fragment is shown.
 */
public class BlackListLogout implements Runnable{
	public final Context context;
	public final FragmentActivity activity;
	public final Class confirmClass;
	public final Class emailClass;
	public final boolean navigateOnConfirm;
	public BlackListLogout(final Context context, FragmentActivity activity, final Class<?> con
			, final Class<?> redirectTo, final boolean shouldBeHandleByActivity)
	{
		this.context=context;
		this.activity=activity;
		confirmClass = con;
		emailClass = redirectTo;
		navigateOnConfirm = shouldBeHandleByActivity;
	}
	@Override
	public void run()
	{
		BugReportLogger.logVerbose("testBlackList","start setLogout!!");
		LoginManager.getInstance().logout(context);
		BugReportLogger.logVerbose("testBlackList","setLogout!!");
		activity.runOnUiThread(new BlackListLogoutDialog(this));
		return;
	}
}
