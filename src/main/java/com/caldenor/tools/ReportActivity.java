/*
 * Gathers app version, account label, Base64 device id, device model and brand, Android release
 * and network details into a text block. It then opens a mailto intent to the customer-service
 * address with that block as the encoded body and a subject picked by a feature flag and the
 * report type, and finishes. If building or launching the intent throws, a non-cancelable dialog
 * is shown and its button closes the activity.
 */
package com.caldenor.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.library.R;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.config.FeatureFlags;
import app.util.BrandDetector;
import app.util.DeviceInfo;
import app.util.NetworkChecker;

import app.codec.Base64Util;

public class ReportActivity extends Activity {	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bug_report_view);

		final String myDeviceId = Base64Util.encode(DeviceInfo.getDeviceId(ReportActivity.this));
        
		String _reportStr = "";
		// Without the extra, reportType keeps its empty default, so the equals checks below stay
		// false.
		if(getIntent().hasExtra("reportType")){
			 reportType = getIntent().getStringExtra("reportType");
		}
		
		
		LoginManager oLoginManager = LoginManager.getInstance();
		String myAccount = oLoginManager.getAccountLabel();
		
		// For "ASIA" builds the account label from phoneMinCode instead of the login label.
		if(DefaultBean.fromWhere.equals("ASIA")){
			myAccount = DefaultBean.phoneMinCode+"@carrier.bookshelf.example";
		}
		
        if (myAccount.equals("")){
            myAccount = this.getResources().getString(R.string.notlogin);
        }
        
		// Only NameNotFoundException is caught here; then the report text stays empty and the mail
		// body is blank.
		try {
			TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
			String netCountry = telephonyManager.getNetworkOperatorName();
			
			String systSeting = this.getResources().getString(R.string.system_info_1);
			String systVer = this.getResources().getString(R.string.system_info_2);
			String systVerName = ReportActivity.this.getPackageManager().getPackageInfo(ReportActivity.this.getPackageName(), 0).versionName;
			String account = this.getResources().getString(R.string.system_info_3);
			String deviceId = this.getResources().getString(R.string.system_info_4);
			String deviceName = this.getResources().getString(R.string.system_info_5);
			String deviceModel = DefaultBean.Device_Name;
			String deviceManufacturer  = BrandDetector.detectBrand();
			String androidVer = this.getResources().getString(R.string.system_info_6);
			String androidVerCode = Build.VERSION.RELEASE;
			String netType = this.getResources().getString(R.string.system_info_7);
			NetworkChecker.refresh();
			String network = NetworkChecker.getNetworkType(ReportActivity.this);
			
			// Each line pairs a localized label with its value; the network line adds the operator
			// name and MNC in parentheses.
			_reportStr = "\n=========================\n"
					+systSeting+systVer+systVerName+"\n"
					+account+myAccount+"\n"
					+deviceId+myDeviceId+"\n"
					+deviceName+deviceModel+"("+deviceManufacturer+")\n"
					+androidVer+androidVerCode+"\n"
					+netType+network+"("+netCountry+"-"+DeviceInfo.getMnc(this)+")\n";
			_reportStr += "=========================\n\n";
        
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		final String reportStr = _reportStr;


		TextView b = (TextView) findViewById(R.id.report_text);
		b.setMovementMethod(ScrollingMovementMethod.getInstance());
		b.setClickable(false);
		b.setLongClickable(false);

        String uiVersion = "";
        try {
            uiVersion = ReportActivity.this.getPackageManager().getPackageInfo(ReportActivity.this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
		// The view shows only this version header; the collected report goes into the mail body.
		b.append("Bookshelf "+CommonBean.version+":"+"\n\n");
		try {
			int titleRes;
            if(FeatureFlags.useServiceMailTitle()) {
				titleRes = R.string.gt_service_mail;
			} else {
				titleRes = R.string.MailTitle;
			}
			String mailHeader = this.getResources().getString(titleRes);
			// The two report types add different suffixes to the subject; any other type leaves
			// the header unchanged.
			if(reportType.equals("bindingFault")){
				mailHeader += "("+this.getString(R.string.bindingresolve)+")";
			}
			if(reportType.equals("permissionStatus")){
				mailHeader += "("+this.getString(R.string.report_permission)+")";
			}
        	
			Intent intent = new Intent();  
			intent.setAction(Intent.ACTION_VIEW);  

			// Only the body is passed through Uri.encode; the subject is concatenated as is.
			intent.setData(Uri.parse("mailto:"+ProxyConfig.getCustomerServiceEmail(ReportActivity.this)+"?subject="+mailHeader+"&body="+Uri.encode(reportStr)));  
			startActivity(intent); 
			
			// Finishing right after launching keeps this screen off the back stack once the mail
			// app opens.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(ReportActivity.this) 
			.setTitle(this.getResources().getString(R.string.wow))
			.setMessage(this.getResources().getString(R.string.pubu_mail_error))
			.setPositiveButton(this.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ReportActivity.this.finish();
				}
	
			})
	        .setCancelable(false)
			.show();
		}
	}

    /**
     * Set from the "reportType" extra in onCreate and compared when building the mail subject.
     */
    public String reportType = "";
}
