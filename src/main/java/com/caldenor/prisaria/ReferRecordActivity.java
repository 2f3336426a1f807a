/*
 * Shows the user's referral record and lets them go on to the referral share screen. onCreate
 * builds the header, registers finishReceiver for FINISH_ACTION, starts ReferRecordTask and sets
 * up the sliding menu. messageHandler redraws the icon, title, refer button and day count from
 * msg.what. TimerMessageTask can deliver one such value to it from a timer thread. The receiver
 * registered in onCreate is unregistered in onDestroy, so the two must stay paired.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

import app.util.BugReportLogger;
import app.util.NetworkChecker;
import app.util.PermissionTool;
import app.util.ToastUtils;
import app.crop.PubuDialogBuilder;
import app.prisaria.listeners.ReferRecordDismissListener;
import app.prisaria.listeners.ReferRecordSubscribeClickListener;
import app.prisaria.listeners.WeiboLogHelper;
import app.config.AppPaths;

import java.util.TimerTask;

public class ReferRecordActivity extends BasePubuActivity implements OnClickListener{
	public static final int defaultValue = 0;
	public ListView listView;
	public RelativeLayout backButton;
	public RelativeLayout menuButton;
	
	
	public int timeoutMillis = 1000;
	@Override
	public void finish() {
		super.finish();
	}
	
	 /**
	  * Closes this screen when a broadcast with FINISH_ACTION arrives. Other screens can send it
	  * to clear this one from the back stack.
	  */
	 public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				WeiboLogHelper.logConcat(" onReceive action = ", action, "");
				if(action.equals(AppPaths.FINISH_ACTION)){
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the unconditional registerReceiver in onCreate. Removing
		// either call would leak the receiver or throw on unregister.
		unregisterReceiver(finishReceiver);
	}
	/**
	 * Sends a single message and then cancels itself, so even a repeating schedule fires only
	 * once. The Handler was created on the thread that built the activity, so handleMessage runs
	 * there rather than on the timer thread.
	 */
	public class TimerMessageTask extends TimerTask {

		public int messageWhat;

		public TimerMessageTask(int what) {
		
			messageWhat = what;

		}

		@Override
		public void run() {
			
			messageHandler.sendEmptyMessage(messageWhat);
			cancel();

		}
	}
	 // msg.what carries the earned day count; 0 means nothing earned yet
	 public Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ImageView in_headView = (ImageView) findViewById(R.id.pubu_cute_icon);
				// Three states follow from the count. With 0, the first image shows and the refer
				// button appears. With 30, the second image shows, the title becomes the
				// earned-count text and the button is hidden. With 400 (365 or more), the third
				// image shows and the title is made visible with the full-reward text.
				if(msg.what != 0){
					in_headView.setImageResource(R.drawable.img_act_get2);
					((TextView) findViewById(R.id.refer_title)).setText(getResources().getString(R.string.refer_action_get_count));
					findViewById(R.id.btnReferFriend).setVisibility(View.GONE);
					if(msg.what >= 365){
						((TextView) findViewById(R.id.refer_title)).setVisibility(View.VISIBLE);
						in_headView.setImageResource(R.drawable.img_act_get3);
						((TextView) findViewById(R.id.refer_title)).setText(getResources().getString(R.string.refer_action_get_full));
						findViewById(R.id.btnReferFriend).setVisibility(View.GONE);
					}
				}else{
					in_headView.setImageResource(R.drawable.img_act_get1);
					findViewById(R.id.btnReferFriend).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.refer_day)).setText(String.format(getString(R.string.refer_days),msg.what + ""));
				}
				((TextView) findViewById(R.id.refer_day)).setText(String.format(getString(R.string.refer_days),msg.what + ""));
			}
		};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_recordpage);
		TextView tvTitle = (TextView) this
				.findViewById(R.id.txtTitle);
		tvTitle.setText(getResources().getString(R.string.refer_friend_record));
		listView = (ListView) this.findViewById(R.id.listView);
		this.findViewById(R.id.btnSearch).setVisibility(View.GONE);
		menuButton = (RelativeLayout) findViewById(R.id.btnMenu);
        menuButton.setOnTouchListener(highlightTouchListener);
        menuButton.setVisibility(View.INVISIBLE);
        menuButton.setEnabled(false);
		backButton = (RelativeLayout) findViewById(com.example.pubushow.R.id.btnBack);
		backButton.setOnTouchListener(highlightTouchListener);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			finish();
				
			}
		});
		RelativeLayout btnSearch = (RelativeLayout) findViewById(R.id.btnBookCase);
		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithRootTarget();
			}
			
			
		});
		
		// The receiver is registered before the record task starts, so a finish broadcast is
		// caught from this point on.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppPaths.FINISH_ACTION);
		registerReceiver(finishReceiver, intentFilter);
		
		 new ReferRecordTask(this).execute((Void) null, null, null);
		 MainApp.instance.spacing = 11;
			initSlidingMenu(this, MainApp.instance.spacing, MainApp.instance.screenWidth - MainApp.dp(304),
				new PubuMenuSetting(this, this));
	}
	public void OnClickReferFriend(View view){
        NetworkChecker checker = NetworkChecker.getInstance();
        if(checker.isConnected(this)){
            // When isChannelExpired("1") returns false, a subscribe dialog is shown instead, and
            // the return skips opening the share screen.
            if(!PermissionTool.isChannelExpired("1")){
                // Without buffet membership, offer to subscribe instead
                PubuDialogBuilder builder = new PubuDialogBuilder(this);
                builder.setTitle(getResources().getString(R.string.info));
                builder.setMessage(getResources().getString(R.string.refer_need_buffet_permission));
                builder.setCancelButton(getResources().getString(R.string.close),new ReferRecordDismissListener(this));
                builder.setOkButton(getResources().getString(R.string.refer_begin_buffet_member), new ReferRecordSubscribeClickListener(this));
                dialog = builder.show();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, ReferProgreeActivity.class);
            startActivity(intent);
        }else{
            // When offline, only a toast is shown and no screen is opened.
            ToastUtils.showToast(this, getResources().getString(R.string.nonetwork1), 4);
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This keeps the same forwarding rules as the share screen: "setroot" data from request
		// 100 and result 8888 are passed up, then this screen closes. ReferProgreeActivity is
		// opened with startActivity, so its setResult calls do not arrive here.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (data != null && data.hasExtra("setroot")) {
					setResult(RESULT_OK, data);
					finish();
				}
			}
		} else if (resultCode == 8888) {
			setResult(8888);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		BugReportLogger.logWarning("", "onClick v = " + v);
		if (v.getId() == R.id.menu_control) {
			finish();
		} else if (v.getId() == R.id.bookself_control) {
			finish();
			sendBroadcast(new Intent("open_bookcase"));
		}
	}
	/**
	 * Holds the dialog most recently shown by OnClickReferFriend; each new show replaces it.
	 */
	public AlertDialog dialog;

}
