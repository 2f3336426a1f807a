package app.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.account.LoginManager;

/**
 * Logs out off the UI thread, then posts the black list dialog to the UI thread of fa, where the
 * dialog fragment is shown.
 */
public class BlackListLogout implements Runnable{
	public final Context c;
	public final FragmentActivity fa;
	public final Class confirmClass;
	public final Class emailClass;
	public final boolean navigateOnConfirm;
	public BlackListLogout(final Context c, FragmentActivity fa, final Class<?> con
			, final Class<?> redirectTo, final boolean shouldBeHandleByActivity)
	{
		this.c=c;
		this.fa=fa;
		confirmClass = con;
		emailClass = redirectTo;
		navigateOnConfirm = shouldBeHandleByActivity;
	}
	@Override
	public void run()
	{
		BugReportLogger.logVerbose("testBlackList","start setLogout!!");
		LoginManager.getInstance().logout(c);
		BugReportLogger.logVerbose("testBlackList","setLogout!!");
		fa.runOnUiThread(new BlackListLogoutDialog(this));
		return;
	}
}
