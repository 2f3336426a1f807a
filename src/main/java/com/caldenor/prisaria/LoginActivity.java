/*
 * Extends PubuLoginActivity with window and network handling. onCreate sets an OK result up front
 * and colours the status bar. Each onResume checks connectivity and, if there is none, shows a
 * dialog that either closes or opens the wireless settings.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.crop.CustomDialogBuilder;
import app.util.NetworkChecker;

public class LoginActivity extends PubuLoginActivity{
	
	public Context loginContext;
	public AlertDialog noNetworkDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The incoming intent is returned as the result when it carries "lbs_match_data", so the
		// caller gets its extras back.
		if (getIntent()!=null&&getIntent().hasExtra("lbs_match_data")){
			
			setResult(RESULT_OK, getIntent());
		}
		else
			setResult(RESULT_OK);
		
		loginContext = this;
		Window window = getWindow();
		// The translucent flag is cleared and system bar backgrounds are turned on so that
		// setStatusBarColor takes effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(this.getResources().getColor(R.color.gt_status_bar));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The check runs in onResume, so coming back from the settings screen checks the network
		// again; the isShowing test stops a second dialog from stacking on the first.
		if (loginContext!=null)
		{
			// 判斷是否有網路，否則顯示對話盒
			if (!NetworkChecker.getInstance().isNetworkAvailable(loginContext)
					&& (noNetworkDialog == null || !noNetworkDialog.isShowing()))
			{
				// show dialog
				CustomDialogBuilder builder = new CustomDialogBuilder(this);
				builder.setTitle(getResources().getString(R.string.gt_dialog_nonetwork_title));
				builder.setMessage(getResources().getString(R.string.nonetwork1));
				builder.setOkButton(getResources().getString(R.string.btn_ok), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						noNetworkDialog.dismiss();	
					}
				});
				
				builder.setCancelButton(getResources().getString(R.string.setupnetwork), new View.OnClickListener() 
				{


					@Override
					public void onClick(View v) 
					{
						noNetworkDialog.dismiss();
						startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS),0);
						
					}
					
					
				});

				// Both button handlers read noNetworkDialog, and it is assigned here before either
				// button can be tapped.
				noNetworkDialog = builder.show();
			}
		}
	}

}
