/*
 * Shows a product screen whose tappable area sends the user into a subscription flow chosen by
 * network and login state, and which closes on a rightward fling. A tap first needs a 3G network
 * unless CommonBean.TEST_T_START is set, then takes the first matching branch: a TANWAN_STAR user
 * is logged in on a background task and forwarded to ViboSubscribeActivity with any cookie string;
 * a stored default account starts IntegrationTask; with no saved login and a matching network
 * code, a login task opens the cancel or subscribe page. With saved login info and no earlier
 * match, a toast is shown and the screen closes. Every touch also reaches the gesture detector,
 * whose onFling handles swipe-to-close.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.member.LoginType;

import app.account.LoginManager;
import app.api.ViboApi;
import app.bookcase6.CarrierManager;
import app.util.BugReportLogger;
import app.util.PermissionTool;
import app.util.DeviceInfo;
import app.util.DialogManager;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;

/**
 * ViboProductActivity
 * 商品頁面
 */
public class ViboProductActivity extends Activity implements GestureDetector.OnGestureListener{

	/**
	 * Shared by both login tasks: created in onCreate, shown before a task starts and dismissed in
	 * its onPostExecute.
	 */
	public ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
	public GestureDetector			  gestureDetector;
	/**
	 * Set to this in onCreate; the tasks cast it back to Activity to start the next screen.
	 */
	public Context							activityContext;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){  
		// Views receive the event first, but the detector's result is returned in place of
		// super's; if the detector throws, false is returned.
		super.dispatchTouchEvent(ev);
		try {
			
			BugReportLogger.logWarning("", " dispatchTouchEvent ");
			
			return gestureDetector.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every close path here, including onFling and the task
		// callbacks, leaves with the slide-right animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
		setContentView(R.layout.vibo_product);

		activityContext = this;
		
		loadingDialog.createDialog(this, getResources().getString(R.string.dataloading));
		
		BugReportLogger.logWarning("", "MemberManager.getInstance().getUserData().getLoginType() = "+LoginManager.getInstance().userData.loginType.toString());
		
		// An empty stored account means no default account, which the third click branch tests.
		DefaultBean.currentId   = CommonBean.settings.getString("daccount", "");
		DefaultBean.currentPw = CommonBean.settings.getString("dpass", "");
		
		findViewById(R.id.layout_product).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// TEST_T_START skips both the 3G requirement and the TANWAN_STAR branch below.
				if (!CarrierManager.getInstance().is3GNetwork(activityContext) && !CommonBean.TEST_T_START ) 
				{
					CarrierManager.getInstance().show3GDialog(activityContext);
					
				} else if (LoginManager.getInstance().userData.loginType.toString().equals("TANWAN_STAR") && !CommonBean.TEST_T_START) 
				{
					// TANWAN_STAR branch: the loader stays up until onPostExecute, whatever the
					// task returns.
					loadingDialog.showDialog();
					AsyncTask<Void, Void, String> t = new AsyncTask<Void, Void, String>(){
						@Override
						protected String doInBackground(Void... params) {
							System.gc();
							
							// setAccount on the cache helper runs before accountLabel is read, and
							// that label is the account passed to loginWithAccount.
							String contractId = ViboApi.getInstance().getContractId();
							CarrierManager.getInstance().setAccount(ViboProductActivity.this, contractId);
							
							BugReportLogger.logWarning("", "OnClickTstarLogin  contractId = "+contractId);
							
							LoginManager.getInstance().cacheHelper.setAccount(ViboProductActivity.this, contractId);
							String plainAccount = LoginManager.getInstance().cacheHelper.accountLabel;
							String memberId = LoginManager.getInstance().accountInfo.memberId;
							// The login result code is ignored here; the task returns the static
							// BookInfoBean.COOKIE_STRING as read right after the call.
							LoginManager.getInstance().loginService.loginWithAccount(plainAccount, memberId, LoginType.TANWAN_STAR, "" , false);
							String cookies = BookInfoBean.COOKIE_STRING;

							if (cookies == null) {
								return null;
							}
							return cookies;
						}

						@Override
						protected void onPostExecute(String cookies) {
							super.onPostExecute(cookies);
							
							loadingDialog.dismissDialog();
							
							Intent intent = new Intent(activityContext, ViboSubscribeActivity.class);
							intent.putExtra("Subscribe", true);
							
							if (cookies != null) 
							{
								// The value "goback" closes this screen without opening the
								// subscribe page; any other non-null value goes on as tStarJSId,
								// which ViboSubscribeActivity copies back into COOKIE_STRING.
								if (cookies.equals("goback")) 
								{
									
									finish();
									return;
								}
							
								intent.putExtra("tStarJSId", cookies);
							}
							
							((Activity) activityContext).startActivityForResult(intent, 1000);
							// This screen closes once the subscribe page is launched.
							finish();
						}

					};
					
					
					try {
						// Runs on the shared thread pool; if that start throws, execute() is tried
						// instead.
						t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} catch (Exception e) {
						
						e.printStackTrace();
						t.execute();
					}
					
				} else if (!DefaultBean.currentId.equals("")) {
					
					//有預設帳號時
					AsyncTask<Void, Void, Integer> task = new IntegrationTask(ViboProductActivity.this);
					try {
						// Same pooled start as above, but the fallback builds a fresh
						// IntegrationTask.
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} catch (Exception e) {
						e.printStackTrace();
						new IntegrationTask(ViboProductActivity.this).execute();
					}
					
				} else if (!LoginManager.getInstance().hasLoginInfo(activityContext)) {
					int mnc = DeviceInfo.getMnc(activityContext);
					TelephonyManager telephonyManager = (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
					String nick = telephonyManager.getNetworkOperatorName();
					// is3G comes from DeviceInfo.isNetworkConnected; the operator name is read but
					// not used.
					boolean is3G = DeviceInfo.isNetworkConnected(activityContext);

					BugReportLogger.logInfo("jordan", "mnc = "+mnc);
					BugReportLogger.logInfo("jordan", "is3G = "+is3G);
					
					// Only this mnc value with a connection starts the login; otherwise the click
					// does nothing.
					if (mnc == 89 && is3G) {
						loadingDialog.showDialog();
						AsyncTask<Void, Void, Integer> LoginEvent = new AsyncTask<Void, Void, Integer>(){

							@Override
							protected Integer doInBackground(Void... params) {

								String contractId = ViboApi.getInstance().getContractId();
								CarrierManager.getInstance().setAccount(ViboProductActivity.this, contractId);
								
								BugReportLogger.logWarning("", "OnClickTstarLogin  contractId = "+contractId);
								
								LoginManager.getInstance().cacheHelper.setAccount(activityContext, contractId);
								String plainAccount = LoginManager.getInstance().cacheHelper.accountLabel;
								String memberId = LoginManager.getInstance().accountInfo.memberId;
								
								int iResult = LoginManager.getInstance().loginService.loginWithAccount(plainAccount, memberId, LoginType.TANWAN_STAR, "" , false);
								
								BugReportLogger.logWarning("", "loginEvent iResult = "+iResult);
								return iResult;
							}

							@Override
							protected void onPostExecute(Integer result) {

								// Codes 0 and 4 count as success; any other code shows the
								// plz_use_sim dialog and keeps this screen open.
								if(result == 0 || result == 4)
								{
									loadingDialog.dismissDialog();
									ToastUtils.showToast(activityContext, getResources().getString(R.string.loingsuccess), 10);
									LoginManager.getInstance().loginService.refreshSessionDataSync();
									LoginManager.getInstance().loginService.reloadSession();
									// The session is refreshed and reloaded before this check. If
									// channel "1" has expired and its area type contains "vibo" in
									// any case, the cancel-subscribe page opens; otherwise the
									// subscribe page opens.
									if (PermissionTool.isChannelExpired("1") && PermissionTool.getChannelAreaType("1").toLowerCase().contains("vibo"))
									{ 
										Intent intent = new Intent(activityContext, ViboCancelSubscribeActivity.class);
										intent.putExtra("Subscribe", true);
										((Activity) activityContext).startActivityForResult(intent, 1000);
										finish();
									} else {
										Intent intent = new Intent(activityContext, ViboSubscribeActivity.class);
										intent.putExtra("Subscribe", true);
										((Activity) activityContext).startActivityForResult(intent, 1000);
										finish();
									}
								}
								else
								{
									loadingDialog.dismissDialog();
									DialogManager.getInstance().showDialog(activityContext, getResources().getString(R.string.app_name), getResources().getString(R.string.plz_use_sim), 
											getResources().getString(R.string.OK), null, null, null);
									
								}
							}
						};
						
						// Unlike the other tasks, this one always uses the default execute() with
						// no pooled start.
						LoginEvent.execute(null, null, null);
					}
				} else {
					// Reached when login info already exists but no default account is stored.
					ToastUtils.showToast(activityContext, getResources().getString(R.string.plz_use_sim), 20);
					finish();
				}
				
			}
		});
				
		// Uses this activity as the listener; it is set last, after the click handler is wired.
		gestureDetector = new GestureDetector(this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The width is divided by 4 as an int. With a 1080-pixel display the limit is -270: a
		// fling from x=100 to x=500 gives -400, so the screen closes. Right-to-left flings give a
		// positive difference and never close it.
		if (e1.getX() - e2.getX() < -this.getWindowManager().getDefaultDisplay().getWidth() / 4) 
		{
			finish();
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
