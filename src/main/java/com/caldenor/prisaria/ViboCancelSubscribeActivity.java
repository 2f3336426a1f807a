/*
 * Handles a swipe-to-close screen that lets the user subscribe or link accounts through a carrier
 * login. On the cancel button, it first requires a 3G network and the TANWAN_STAR login type. It
 * then fetches a contract id in the background, stores it as the account, and logs in with the
 * cached credentials. After a successful login it opens ViboSubscribeActivity and closes itself.
 * The two account buttons either show the current account as a label or lead to LoginActivity,
 * depending on whether the user account contains the t_star_accout string. Horizontal flings are
 * detected through dispatchTouchEvent feeding gestureDetector.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.member.LoginType;

import app.api.ViboApi;
import app.bookcase6.CarrierManager;
import app.account.LoginManager;
import app.util.BugReportLogger;
import app.util.DialogManager;
import app.util.PermissionTool;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;

public class ViboCancelSubscribeActivity extends Activity implements
		GestureDetector.OnGestureListener {

	public TextView titleText;
	public GestureDetector gestureDetector;
	public ProgressDialogHelper progressDialog = new ProgressDialogHelper();

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts as a close when it moves right by more than a quarter of the display
		// width. Example: width 1080 gives a threshold of -270; moving from x=100 to x=500 gives
		// -400, which closes the screen.
		if (e1.getX() - e2.getX() < -this.getWindowManager()
				.getDefaultDisplay().getWidth() / 4)// 左右滑動距離
		{
			ViboCancelSubscribeActivity.this.finish();
		}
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views receive the event first through super; the gesture detector's verdict is what gets
		// returned, and it falls back to false if the detector throws.
		super.dispatchTouchEvent(ev);

		try {
			BugReportLogger.logWarning("", " dispatchTouchEvent ");
			return gestureDetector.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public Context context;

	@Override
	public void finish() {
		super.finish();
		// Pairs with the left-push animation set in onCreate, so closing slides the opposite way.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.vibo_cancel);
		context = this;

		progressDialog.createDialog(this, getResources().getString(
				R.string.dataloading));

		titleText = (TextView) findViewById(R.id.text);
		titleText.setText(R.string.txt_vibo_subscribe_success);

		gestureDetector = new GestureDetector(this);

		BugReportLogger.logWarning("",
				"ViboCancelSubscribeActivity getAccount = "
						+ LoginManager.getInstance().accountInfo.userAccount);

		// These two views are hidden here for non-matching accounts; the block further down makes
		// account_info visible again as a label for the same condition.
		if (!LoginManager.getInstance().accountInfo.userAccount.contains(
				getResources().getString(R.string.t_star_accout))) {
			BugReportLogger
					.logWarning("", "ViboCancelSubscribeActivity getAccount true ");
			findViewById(R.id.account_info).setVisibility(View.GONE);
			findViewById(R.id.account_share_info).setVisibility(View.GONE);
		}

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The network check runs before the login-type check, so a non-3G user sees the 3G
				// dialog rather than the SIM message.
				if (!CarrierManager.getInstance().is3GNetwork(context)) {
					CarrierManager.getInstance().show3GDialog(context);
					return;
				}

				if (!LoginManager.getInstance().accountInfo.loginType.toString()
						.equals("TANWAN_STAR")) {
					AlertDialog.Builder message = new AlertDialog.Builder(
							context);
					message.setTitle(context.getString(R.string.info));
					message.setMessage(context.getString(R.string.use3g_sim));
					message.setNegativeButton(context.getResources().getString(
							R.string.btn_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					BugReportLogger.logInfo("vibo", "3GDialog message.show()");
					message.create().show();
					return;
				}

				progressDialog.showDialog();

				// The contract-id fetch and login run off the UI thread. The progress dialog shown
				// just before is dismissed in onPostExecute on both the success and failure paths.
				new AsyncTask() {
					@Override
					protected Object doInBackground(Object... arg0) {
						String contractId = ViboApi.getInstance()
								.getContractId();
						CarrierManager.getInstance().setAccount(
								ViboCancelSubscribeActivity.this, contractId);
						BugReportLogger.logWarning("",
								"OnClickTstarLogin  contractId = "
										+ contractId);
						LoginManager.getInstance().cacheHelper.setAccount(context,
								contractId);
						String mAccountID = LoginManager.getInstance().cacheHelper.accountLabel;
						String mPassword = LoginManager.getInstance().cacheHelper.password;

						// The account label and password are read from cacheHelper right after
						// setAccount has stored the contract id there.
						int iResult = LoginManager.getInstance().loginService
								.loginWithAccount(mAccountID, mPassword,
										LoginType.TANWAN_STAR, "", false);

						BugReportLogger.logWarning("", "loginEvent iResult = "
								+ iResult);
						return iResult;
					}

					@Override
					protected void onPostExecute(Object result) {
						// handle the login result
						int iResult = (Integer) result;
						// Both 0 and 4 are handled as a successful login; any other result shows
						// the SIM-required dialog.
						if (iResult == 0 || iResult == 4)
						{
							progressDialog.dismissDialog();
							ToastUtils.showToast(
									context,
									getResources().getString(
											R.string.loingsuccess), 10);
							LoginManager.getInstance().loginService
									.onLoginSuccess();
							LoginManager.getInstance().loginService
									.reloadSession();

							// The Subscribe extra is false only when channel "1" has expired and
							// its area type contains "vibo"; otherwise it is true.
							if (PermissionTool.isChannelExpired("1")
									&& PermissionTool.getChannelAreaType("1")
											.toLowerCase().contains("vibo")) {

								Intent intent = new Intent(context,
										ViboSubscribeActivity.class);
								intent.putExtra("Subscribe", false);
								((Activity) context).startActivityForResult(
										intent, 1000/*VIBO SUBSCRIBE*/);
								ViboCancelSubscribeActivity.this.finish();

							} else {

								Intent intent = new Intent(context,
										ViboSubscribeActivity.class);
								intent.putExtra("Subscribe", true);
								((Activity) context).startActivityForResult(
										intent, 1000/*VIBO SUBSCRIBE*/);
								ViboCancelSubscribeActivity.this.finish();
							}
						} else {
							progressDialog.dismissDialog();
							DialogManager.getInstance().showDialog(
									context,
									getResources().getString(R.string.app_name),
									getResources()
											.getString(R.string.plz_use_sim),
									getResources().getString(R.string.OK),
									null, null, null);
						}
					}
				}.execute((Void) null, (Void) null, (Void) null);
			}
		});
		// Outside the vibo area, the cancel button is relabelled with the buybuffet text while
		// keeping the same click handler.
		if(!PermissionTool.getChannelAreaType("1").toLowerCase().contains("vibo")){
			TextView cancelText = (TextView)findViewById(R.id.cancel);
			cancelText.setText(getResources().getString(R.string.buybuffet));
		}
		
		// For accounts not containing the t_star_accout string, account_info becomes a
		// non-clickable label showing the account. Returning here means the click handlers in the
		// else branch are never attached.
		if (!LoginManager.getInstance().accountInfo.userAccount.contains(
				getResources().getString(R.string.t_star_accout))) {
			Button btnAccount = (Button) findViewById(R.id.account_info);
			btnAccount.setVisibility(View.VISIBLE);
			btnAccount.setClickable(false);
			btnAccount.setText(String.format(
					getString(R.string.txt_vibo_integrate_success),
					LoginManager.getInstance().accountInfo.userAccount));
			findViewById(R.id.account_share_info).setVisibility(View.GONE);
			return;
		} else {

			findViewById(R.id.account_share_info).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// All three conditions must hold to block, so setting
							// CommonBean.TEST_T_START lets this button skip the network check. The
							// account_info handler below has no such bypass.
							if (!LoginManager.getInstance().accountInfo.loginType.toString()
									.equals("TANWAN_STAR") && !CarrierManager
									.getInstance().is3GNetwork(context)
									&& !CommonBean.TEST_T_START) {
								CarrierManager.getInstance().show3GDialog(
										context);
								return;
							}

							Intent intent = new Intent(context,
									LoginActivity.class);
							// The two handlers differ only in mergePubu: false here and true for
							// account_info.
							intent.putExtra("viboConform", true);
							intent.putExtra("mergePubu", false);
							startActivity(intent);
							ViboCancelSubscribeActivity.this.finish();
						}
					});

			findViewById(R.id.account_info).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							if (!LoginManager.getInstance().accountInfo.loginType.toString()
									.equals("TANWAN_STAR")
									&& !CarrierManager.getInstance()
											.is3GNetwork(context)) {
								CarrierManager.getInstance().show3GDialog(
										context);
								return;
							}

							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.putExtra("viboConform", true);
							intent.putExtra("mergePubu", true);
							startActivity(intent);
							ViboCancelSubscribeActivity.this.finish();
						}
					});
		}
	}

	public ViboCancelSubscribeActivity() {
		// The no-argument Handler binds to the looper of the thread that constructs the activity.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 999: {
					titleText.setText(R.string.txt_vibo_subscribe_success);
				}
					break;
				default: {
					// A non-empty checkDevice_max is parsed as an integer before the title is
					// reset, so a non-numeric value throws here.
					if (DefaultBean.checkDevice_max.length() > 0) {
						Integer.valueOf(DefaultBean.checkDevice_max).intValue();
						titleText.setText(R.string.txt_vibo_subscribe_success);

					}
				}
				}
				return;
			}
		};
	}
}
