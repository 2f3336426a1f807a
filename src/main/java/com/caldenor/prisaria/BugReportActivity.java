/*
 * Collects a user's problem description, adds device, account, permission and download details
 * plus optional crash logs, and hands the whole text to a mail app through a mailto VIEW intent.
 * Pressing Send runs permission checks first. When phone-state and write-storage permissions are
 * both held it calls sendReportMail directly; otherwise it requests them, and
 * onRequestPermissionsResult resumes sending. The mail app is launched with request code 200, and
 * onActivityResult answers that code with a thank-you toast and closes the screen. Layout rebuilds
 * on configuration changes keep the typed text in savedReportContent, which initViews puts back
 * into the editor.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.caldenor.beans.DefaultBean;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;
import com.caldenor.tools.BookFileUtil;

import app.access.PermissionHelper;
import app.account.LoginManager;
import app.account.ProxyConfig;
import app.prisaria.listeners.TextColors;
import app.bookmark.CommonUtils;
import app.crop.PubuDialogBuilder;
import app.dialog.EditTextUtils;
import app.download2.BookDownloadManager;
import app.download2.BookDownloadTask;
import app.priviren.util.ResourceMapper;
import app.network.GtInfoPrefs;
import app.util.BugReportFileComparator;
import app.util.BugReportLogger;
import app.util.BrandDetector;
import app.util.DeviceInfo;
import app.util.DeviceUtils;
import app.util.NetworkChecker;
import app.util.StorageUtils;
import app.bookcase6.UiStyles;
import app.config.AppPaths;
import app.config.FeatureFlags;
import app.logging.ErrorLogger;
import app.codec.Base64Util;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BugReportActivity extends BasePubuActivity{
	public Context mContext;

	/**
	 * When true, sendReportMail appends the stored last crash and recent log files; tapping the
	 * operation-history row flips it and keeps the checkbox image in step.
	 */
	public boolean includeCrashReport=true;
 
	public RelativeLayout addHistoryLayout,backButton, sendCommentButton, csLayout, csTimeLayout;
	public TextView sendCommentText;
	public ImageView checkBoxImage;
	public EditText reportContentEdit;
	public Toolbar toolbar;
	public AlertDialog errorDialog;
	
	/**
	 * Carries the editor's text across initViews calls, since onConfigurationChanged inflates a
	 * new layout whose empty editor would otherwise lose it.
	 */
	public String savedReportContent = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The sliding menu's behind offset is the screen width less 304 dp; onConfigurationChanged
		// recomputes the same value after sizes change.
		initSlidingMenu(
			mContext, MainApp.instance.spacing,
			MainApp.instance.screenWidth - MainApp.dp(304),
			new PubuMenuSetting(mContext, this)
		);
	        initViews();
	        UiStyles.setTransparentStatusBar(this);

	}
	
	/**
	 * Inflates the layout and wires every listener; it runs from onCreate and again on each
	 * configuration change, so all view fields point at the new views each time.
	 */
	public final void initViews() {
		
		setContentView(R.layout.bug_report_activity);
		((RelativeLayout)findViewById(R.id.btnMenu)).setVisibility(View.INVISIBLE);
		((RelativeLayout)findViewById(R.id.btnSearch)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.btnBookCase)).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.txtTitle)).setText(R.string.IssueReport);
		

		backButton = (RelativeLayout)findViewById(com.example.pubushow.R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);

		sendCommentButton = (RelativeLayout)findViewById(R.id.viewSendComment);
	 	sendCommentButton.setVisibility(View.VISIBLE);
		sendCommentButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty report is never sent; the button press is simply ignored.
					if (EditTextUtils.getTextLength(reportContentEdit)<=0) {
						return;
					}
					
					boolean hasPhonePermission = PermissionHelper.hasPhoneStatePermission(BugReportActivity.this);
					boolean hasStoragePermission = PermissionHelper.hasWriteStoragePermission(BugReportActivity.this);
					// Sending needs both permissions up front; otherwise storage is requested, and
					// the phone-state request follows only when the storage check reports it is
					// already granted.
					if (hasPhonePermission && hasStoragePermission) {
						sendReportMail();	
					}
					else {
						// Ask for storage first, then for the phone state permission
						if (PermissionHelper.checkStoragePermission(BugReportActivity.this, ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuStorage)))
							PermissionHelper.checkPhoneStatePermission(BugReportActivity.this, ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuTelephone));
					}
				}
			}
		);

		sendCommentText = (TextView)findViewById(R.id.txtSendComment);
		sendCommentText.setText(R.string.Send);
		
		reportContentEdit = (EditText)findViewById(R.id.editReportContent);
		reportContentEdit.setText(savedReportContent);
		
		reportContentEdit.addTextChangedListener(
			new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the Send button's enabled state and label color in step with whether
					// the editor holds any text.
					if (EditTextUtils.getTextLength(reportContentEdit) > 0) {
						sendCommentButton.setEnabled(true);
						TextColors.applyTextColor(mContext, R.color.white, sendCommentText);
					}
					else {
						sendCommentButton.setEnabled(false);
						TextColors.applyTextColor(mContext, R.color.comment_disable, sendCommentText);
					}
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
			}
		);
		
		
		addHistoryLayout = (RelativeLayout)findViewById(R.id.rlAddOperationHistory);	
		
		checkBoxImage = (ImageView)findViewById(R.id.imgChk);
		
		if (includeCrashReport)
			checkBoxImage.setImageResource(R.drawable.ic_check_box_setting);
		else
			checkBoxImage.setImageResource(R.drawable.ic_check_box_outline_setting);
		
		backButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			}
		);
	
		addHistoryLayout.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The image is chosen from the old value before the flip, so it ends up
					// showing the new state: going from false to true shows the checked box.
					if(!includeCrashReport)
						checkBoxImage.setImageResource(R.drawable.ic_check_box_setting);
					else
						checkBoxImage.setImageResource(R.drawable.ic_check_box_outline_setting);
					
					includeCrashReport = !includeCrashReport;
				}
			}
		);

		toolbar = (Toolbar)findViewById(R.id.toolbar);
		csLayout = (RelativeLayout)findViewById(R.id.rlGtCS);
		csTimeLayout = (RelativeLayout)findViewById(R.id.rlGtCSTime);

		toolbar.setBackgroundColor(getResources().getColor(R.color.gt_green));
		csLayout.setVisibility(View.VISIBLE);
		csTimeLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Resumes sending after a permission prompt: code 1 re-checks phone-state permission,
		// which prompts again if needed, and sends only when that check passes; code 2 sends
		// without further checks.
		switch (requestCode) {
			case 1:
				int alertMsg = ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuTelephone);
				if (PermissionHelper.checkPhoneStatePermission(this, alertMsg)) {
					sendReportMail();
				} 
				break;
				
			case 2:
				sendReportMail();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Builds the report in steps: log the download state; append a locale note to the user's text;
	 * add a system-info block between separator lines and, optionally, crash data; then build and
	 * launch the mail intent. Any exception while building the intent or copying the attachment
	 * leads to the recovery path in the catch.
	 */
	public final void sendReportMail() {
		String backgroundRunning = "is downloading books? ";
		BookDownloadManager insBookDownloadManager = BookDownloadManager.getInstance();

		StringBuilder strtasksName = new StringBuilder();
		// Reads the shared download list under its own lock; with two tasks titled A and B, the
		// logged line becomes "is downloading books? A, B, ".
		synchronized (insBookDownloadManager.downloadingTasks) {
			if(insBookDownloadManager.downloadingTasks.isEmpty()){
			} else {
				for (BookDownloadTask taskItem: insBookDownloadManager.downloadingTasks) {
					strtasksName.append(taskItem.currentTask.getDetail().getTitle()).append(", ");
				}
			}
		}
		backgroundRunning += strtasksName.toString();
		BugReportLogger.logToFileAsync(this, "user", backgroundRunning);

		String reportContent = reportContentEdit.getText().toString();
		String deviceId;
		// Without phone-state permission the report carries a fixed placeholder instead of the
		// Base64-encoded device identifier.
		if (PermissionHelper.hasPhoneStatePermission(this)) {
			deviceId = Base64Util.encode(DeviceInfo.getDeviceId(mContext));
		}
		else
			deviceId = "no phone permission";

		if ("CN".equals(Locale.getDefault().getCountry())){
			reportContent += "\n" + getString(R.string.ShowChinaCSEmailNote) + "\n";
		}

		String userID = LoginManager.getInstance().getAccountName();

		// For the ASIA source the account name is replaced by an address built from the phone
		// number code; an empty result from either path falls back to the not-logged-in string.
		if (DefaultBean.fromWhere.equals("ASIA")){
			userID = DefaultBean.phoneMinCode + "@carrier.example";
		}

		if (userID.equals("")){
			userID = getResources().getString(R.string.notlogin);
		}

		String userLevel = "";
			// Levels are checked from highest to lowest, so an account that reports several is
			// labelled with the highest; if none matches, the label stays empty.
			if (LoginManager.getInstance(). accountInfo.isLevel3()){
			userLevel = "Level 3";
		} else if (LoginManager.getInstance(). accountInfo.isLevel2()){
			userLevel = "Level 2";
		} else if (LoginManager.getInstance(). accountInfo.isLevel1()){
			userLevel = "Level 1";
		}

		String versionName = "";
		// A missing package only prints the trace and leaves the version empty in the report.
		try {
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TelephonyManager phoneManager =(TelephonyManager)
												  getSystemService(Context.TELEPHONY_SERVICE);

		String operatorName = phoneManager.getNetworkOperatorName();

		ActivityManager.MemoryInfo memoryInfo = DeviceUtils.getMemoryInfo(BugReportActivity.this);

		reportContent +=
				"\n" +
				"=========================\n" +
				getResources().getString(R.string.system_info_1) +
				getResources().getString(R.string.gt_system_info_2) +
				versionName +
				"\n" +
				getResources().getString(R.string.gt_system_info_3) +
				userID +
				"\n" +
				"User ID : " + LoginManager.getInstance().accountInfo.userId +
				"\n" +
				getResources().getString(R.string.system_info_4) +
				deviceId+
				"\n" +
				getResources().getString(R.string.system_info_5) +
				DefaultBean.Device_Name +"("+ BrandDetector.detectBrand()+")" +
				"\n" +
				getResources().getString(R.string.system_info_6) +
				Build.VERSION.RELEASE +
				"\n" +
				getResources().getString(R.string.system_info_7) +
				NetworkChecker.getNetworkType(BugReportActivity.this) + "("+operatorName+"-"+ DeviceInfo.getMnc(this)+")" +
				"\n" +
				"totalMemoryMem=" + memoryInfo.totalMem +
				",availMemoryMem=" + memoryInfo.availMem +
				",islowMemory=" + memoryInfo.lowMemory +
				"\n" +
				StorageUtils.getStorageInfo() +
				"\n" +
        	    "Phone permission: " + PermissionHelper.hasPhoneStatePermission(this) +
				"\n" +
				"Storage write permission: " + PermissionHelper.hasWriteStoragePermission(this) +
				"\n" +
				"Storage read permission: " + PermissionHelper.hasReadStoragePermission(this) +
				"\n" +
				"GPS read permission:  " + PermissionHelper.hasLocationPermission(this) +
				"\n"+
				"User Level: " + userLevel;

		GtInfoPrefs gtInfoPrefs = new GtInfoPrefs(mContext);
		reportContent += getResources().getString(R.string.system_info_8) + gtInfoPrefs.getMin() + "\n";

		reportContent += "=========================\n\n";
		
		// Crash text is the stored lastCrash preference followed by the log files' contents; when
		// both are empty, a no-error-report string takes their place.
		if (includeCrashReport) {
			String lastCrash = "";
			SharedPreferences setting = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
			lastCrash += setting.getString("lastCrash", "");
			
			CharSequence extraInfo = "";
			try {
				File rootDir = new File(mContext.getFilesDir() + File.separator + ".PubuBugReport");
				// If the log folder does not exist, listFiles returns null and the sort throws;
				// the catch below then leaves extraInfo empty, so only lastCrash is used.
				File logDirList[] = new File(rootDir.getAbsolutePath()).listFiles();
				
				Arrays.sort(logDirList, new BugReportFileComparator());
				
				// Delete surplus log files when more than five exist
				if(logDirList.length>5){
					// Deletes the surplus from the start of the sorted array so five files remain
					// on disk: with 8 files, j starts at 3 and the first three are deleted.
					int j=logDirList.length- 5;
					for (File anLogDirList : logDirList) {
						if(j<=0){
							break;
						}
						anLogDirList.delete();
						j--;
					}
					
				}
				List arrList = Arrays.asList(logDirList);
				// Reverses the comparator order before reading, so contents are concatenated from
				// the end of the sorted order back to its start.
				Collections.reverse(arrList);
				logDirList = (File[])arrList.toArray();
				String allLogs = "";
				for (File anLogDirList : logDirList) {
					allLogs = allLogs + BookFileUtil.readFileAsString(anLogDirList.getAbsolutePath());
				}
				extraInfo = allLogs;
				// Caps the log text at 10,000 characters: 12,500 characters of logs keep only the
				// first 10,000.
				if(extraInfo.length() > 10000){
					extraInfo = extraInfo.subSequence(0, 0 + 10000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			lastCrash += extraInfo;
			if (lastCrash.length() == 0) {
				lastCrash = getString(R.string.txt_no_error_report);
			}
			reportContent += getString(R.string.gt_report_with_crash) + "\n" + lastCrash;
		}
		
		Intent it = new Intent();
		try {
			// The subject comes from a different string resource when the service feature flag is
			// on.
			int titleRes = FeatureFlags.isGtServiceEnabled() ? R.string.gt_service_mail : R.string.MailTitle;
			String title = getResources().getString(titleRes);

			it.setAction("android.intent.action.VIEW");
			// Only the body goes through Uri.encode; the address and subject are placed into the
			// mailto URI as they are.
			it.setData(Uri.parse(
					"mailto:" + ProxyConfig.getCustomerServiceEmail(mContext) +
					"?subject=" + title +
					"&body=" + Uri.encode(reportContent)
				));
			// Attaching needs both storage permissions; without them the mail is still launched
			// with the text alone.
			if (PermissionHelper.hasWriteStoragePermission(this) &&
				PermissionHelper.hasReadStoragePermission(this)) {
				
				// Copy today's log file to shared storage and attach it
				File rootDir = new File(mContext.getFilesDir() + File.separator + ".PubuBugReport");
				
				File logDirList[] = new File(rootDir.getAbsolutePath()).listFiles();
				
				File landingDir = new File(AppPaths.rootPath +
						File.separator + ".PubuBugReport");
				
				if (!landingDir.exists()) {
					landingDir.mkdirs();
				}
				
				// A null listing, as when the private folder is absent, skips the attachment
				// rather than failing.
				File todayReportFile = logDirList == null ? null : findTodayReportFile(logDirList);
				
				if (todayReportFile != null) {
					File landingFile = new File(
											AppPaths.rootPath +
											File.separator + ".PubuBugReport" +
											File.separator + todayReportFile.getName()
									   );
										
					if (!landingFile.exists()) {
					    landingFile.createNewFile();
					}
					
					BookFileUtil.copyFile(todayReportFile, landingFile);
					
					// The copy under AppPaths.rootPath, not the private file, is what gets
					// attached as the stream.
					it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(landingFile));
				}

			}
			
			// onActivityResult uses request code 200 to thank the user and close this screen once
			// the mail app returns.
			startActivityForResult(it, 200);
		}
		catch(Exception e) {
			e.printStackTrace();
			ErrorLogger.logException(mContext, e);
			
			boolean isWrite = PermissionHelper.hasWriteStoragePermission(this);
			boolean isRead = PermissionHelper.hasReadStoragePermission(this);
			
			
			String errorMsg = "BugReportActivity sendReportMail exception!!  " + 
							  "record path: " + AppPaths.rootPath +
							  File.separator + ".PubuBugReport" +
							  " isWrite " + isWrite + 
							  " isRead " + isRead;
			
			ErrorLogger.logError(errorMsg);
			
			BugReportLogger.logToFileAsync(BugReportActivity.this, "user", e.toString());
			
			// For an EACCES permission-denied file error, the intent is launched anyway with
			// whatever data and extras were set before the failure, and the error dialog is
			// skipped.
			if(e.getMessage()!=null && e.getMessage().contains("open failed: EACCES (Permission denied)")){
				startActivityForResult(it, 200);
				return;
			}
			
			// Any other failure shows a non-cancelable dialog whose OK button dismisses it and
			// closes the screen.
			PubuDialogBuilder builder = new PubuDialogBuilder(this);
			builder.setTitle(getResources().getString(R.string.wow));
			builder.setMessage(getResources().getString(R.string.pubu_mail_error));
			builder.setOkButton(getResources().getString(R.string.OK), new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					errorDialog.dismiss();
					BugReportActivity.this.finish();
				}
				
			});
			
			errorDialog = builder.show();
			errorDialog.setCancelable(false);
		}
	}
	
	/**
	 * Returns the first entry whose path contains today's date formatted as yyyy_MM_dd, or null
	 * when none matches; if several match, array order decides.
	 */
	public final File findTodayReportFile(File[] logDirList) {
		
		File todayLogFile = null;
		
		String todayDate = CommonUtils.formatCurrentDate("yyyy_MM_dd");
		
	    for (File logDir : logDirList) {
	    	if (logDir.getPath().contains(todayDate)) {
	    		todayLogFile = logDir;
	    		break;
	    	}
		}
	    
	    return todayLogFile;
	}
	


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent receiveIntent) {
		super.onActivityResult(requestCode, resultCode, receiveIntent);
		// Code 200 closes the screen whatever result the mail app returns; handleActivityResult
		// still runs afterwards for every result, including those that already called finish.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == 100)){
			setResult(Activity.RESULT_OK, receiveIntent);
			finish();
        } else if (requestCode == 200) {
        	Toast.makeText(mContext, getResources().getString(R.string.report_thx_for_your_report), Toast.LENGTH_SHORT).show();
        	finish();
        } else if (resultCode == 8888){
	    	setResult(8888);
	    	finish();
		}

		handleActivityResult(resultCode,receiveIntent);
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		
		MainApp.instance.computeLayoutSizes();

		// The text is saved before initViews replaces the views, so the report survives rotation.
		savedReportContent = reportContentEdit.getText().toString();
		initViews();

		slidingMenu.setBehindOffset(
			MainApp.instance.screenWidth - MainApp.dp(304)
		);

		// With the menu open, the soft keyboard is hidden from whichever view holds focus after
		// the rebuild.
		if (slidingMenu.isMenuShowing()) {
		    View view = getWindow().getCurrentFocus();
		    if (view != null)
				((InputMethodManager) getSystemService("input_method"))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	
}
