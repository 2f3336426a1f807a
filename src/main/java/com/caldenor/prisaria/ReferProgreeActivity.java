/*
 * Shows the referral program screen, filled from the program held by the ReferralManager
 * singleton. It picks Chinese or English terms and share text by the device locale. If there is no
 * program or no terms, onCreate finishes right away. Otherwise it sets up the header buttons, a
 * share-link field that copies the link on tap, and the sliding menu. OnClickReferUrl builds a
 * text share chooser with extra entries for matching apps and clears the refer_new flag.
 * onActivityResult passes selected result codes back to the caller and closes.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

import app.util.BugReportLogger;
import app.util.ReferralManager;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReferProgreeActivity extends BasePubuActivity implements OnClickListener{
	
	public static final int defaultValue = 0;
	public RelativeLayout backButton;
	public RelativeLayout menuButton;
	@Override
	public void finish() {
		super.finish();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Hide the soft keyboard once the layout has settled
		Handler hideHandler = new Handler();
		hideHandler.postDelayed(new Runnable()
		{
		    @Override
			public void run()
		    {
		        InputMethodManager inputMethodManager = (InputMethodManager) ReferProgreeActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);

		        // Passing 0 as flags hides the keyboard unconditionally, using the window token of
		        // the root content view.
		        inputMethodManager.hideSoftInputFromWindow(ReferProgreeActivity.this.findViewById(android.R.id.content).getWindowToken(), 0);
		    }
		}, 500);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only two cases are passed on: RESULT_OK for request 100 when the data has a "setroot"
		// extra, and result 8888, which is forwarded without data. Any other OK result, such as
		// one for the chooser's request code 1, is ignored.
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
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_sharepage);
		TextView tvTitle = (TextView) this.findViewById(R.id.txtTitle);
		tvTitle.setText(getResources().getString(R.string.DrawerInviteFriends));
		// When either value is missing, the activity finishes after the layout is set. Because all
		// remaining setup sits in the else branch, no listeners or menu are attached in that case.
		if(ReferralManager.getInstance().program == null || ReferralManager.getInstance().program.getTerms() == null){
			finish();
		}else{
			Locale locale = getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			// Only language code "zh" uses the Chinese terms; every other locale uses the English
			// ones. The literal text "null", not a null reference, marks that no referral is
			// active, and shows a fallback message instead.
			if(language.equals("zh")){
			if(ReferralManager.getInstance().program.getTerms().equals("null")){
				((TextView)this.findViewById(R.id.tv)).setText(R.string.ReferalNoActivity);
			}else{
			((TextView)this.findViewById(R.id.tv)).setText(ReferralManager.getInstance().program.getTerms());}
			}else{
				((TextView)this.findViewById(R.id.tv)).setText(ReferralManager.getInstance().program.getTermsEng().equals("null")?"Currently no active referrals": ReferralManager.getInstance().program.getTermsEng());
			}
			this.findViewById(R.id.btnSearch).setVisibility(View.GONE);
			// The menu button still gets the highlight touch listener but is invisible and
			// disabled, so it takes no clicks.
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
			// The variable named btnSearch actually holds the bookcase button; it calls the
			// inherited finishWithRootTarget.
			RelativeLayout btnSearch = (RelativeLayout) findViewById(R.id.btnBookCase);
			btnSearch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finishWithRootTarget();
				}
				
				
			});
		
	       
	        
	        
	        EditText edit = (EditText) findViewById(R.id.referShareUrl);
	        edit.setText(ReferralManager.getInstance().program.getShareUrl());
	        // Copy the share link to the clipboard when the field is tapped
	        edit.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					BugReportLogger.logWarning("", "ReferProgreeActivity onTouch");
					// Copying only on ACTION_UP gives one copy and one toast per tap, not one per
					// touch event.
					if( event.getAction() == MotionEvent.ACTION_UP){
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("share link", ReferralManager.getInstance().program.getShareUrl());
						 clipboard.setPrimaryClip(clip);
						 Activity atv = ReferProgreeActivity.this;
						ToastUtils.showToast(atv, atv.getResources().getString(R.string.refer_action_link_copy), 1);
					}
					// Returning false lets the EditText still handle the touch itself, such as
					// focus and cursor placement.
					return false;
				}
			});

			// Keeps the keyboard hidden when the window gains focus, alongside the delayed hide in
			// onResume.
			getWindow().setSoftInputMode(
				      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		        MainApp.instance.spacing = 11;
				// The width argument is the screen width minus 304 dp. For example, if screenWidth
				// is 1080 and MainApp.dp(304) gives 912, the value passed is 168.
				initSlidingMenu(this, MainApp.instance.spacing, MainApp.instance.screenWidth - MainApp.dp(304),
				new PubuMenuSetting(this, this));
				
				
		}
        
	}
	public void OnClickReferUrl(View view){
		
		 

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Clears the launched share activity from this task when the task is reset from the
			// launcher.
			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			sharingIntent.setType("text/plain");
			Locale locale = getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			if(language.equals("zh")){
		        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,ReferralManager.getInstance().program.getShareMeta());
			   // The share text is the meta text joined directly to the URL, with no separator
			   // added.
			   sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ReferralManager.getInstance().program.getShareMeta() + ReferralManager.getInstance().program.getShareUrl());
			}else{
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,ReferralManager.getInstance().program.getShareMetaEng());
			   sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, ReferralManager.getInstance().program.getShareMetaEng() + ReferralManager.getInstance().program.getShareUrl());
			}

			PackageManager pm = getPackageManager();
			Intent chooser = Intent.createChooser(sharingIntent,null);
			// Flags 0 lists every activity that accepts a text/plain ACTION_SEND, and the loop
			// below matches on their package names.
			List<ResolveInfo> lract = pm.queryIntentActivities(sharingIntent, 0);
			List<LabeledIntent> lrai = new ArrayList<LabeledIntent>();

			// Add dedicated chooser entries for the selected social and messaging apps
			for(int i=0;i<lract.size();i++){
			    ResolveInfo ri = lract.get(i);
			    String packageName = ri.activityInfo.packageName;
			    // Narrows sharingIntent to an email package. If several packages match, the last
			    // one seen stays set.
			    if(packageName.contains("android.email")){
			        sharingIntent.setPackage(packageName);
			    }
			    else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")){
			        Intent sharingIntent2 = new Intent();
			        sharingIntent2.setComponent(new ComponentName(packageName, ri.activityInfo.name));
			        sharingIntent2.setAction(Intent.ACTION_SEND);
			        sharingIntent2.setType("text/plain");
			        if(language.equals("zh")){
			        	sharingIntent2.putExtra(android.content.Intent.EXTRA_SUBJECT,ReferralManager.getInstance().program.getShareMeta());
			        	sharingIntent2.putExtra(android.content.Intent.EXTRA_TEXT, ReferralManager.getInstance().program.getShareMeta() + ReferralManager.getInstance().program.getShareUrl());
			        }else{
			        	sharingIntent2.putExtra(android.content.Intent.EXTRA_SUBJECT,ReferralManager.getInstance().program.getShareMetaEng());
					   sharingIntent2.putExtra(android.content.Intent.EXTRA_TEXT, ReferralManager.getInstance().program.getShareMetaEng() + ReferralManager.getInstance().program.getShareUrl());
			        }

			        lrai.add(new LabeledIntent(sharingIntent2, packageName, ri.loadLabel(pm), ri.icon));
			    }
			}

			LabeledIntent[] arrayLrai = lrai.toArray(new LabeledIntent[lrai.size()]);

			// EXTRA_INITIAL_INTENTS adds these labelled entries to the chooser. When nothing
			// matched, the array is empty.
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayLrai);

			startActivityForResult(chooser, 1);
			// The refer_new flag is cleared as soon as the chooser opens, whether or not the user
			// finishes sharing.
			CommonBean.PE.putBoolean("refer_new", false);
			CommonBean.PE.commit();
		
	}


	@Override
	public void onClick(View v) {
		// Handles clicks from the sliding menu, which receives this activity as its listener. The
		// bookcase item finishes this screen and then broadcasts "open_bookcase" so a receiver
		// elsewhere can open it.
		if (v.getId() == R.id.menu_control) {
			finish();
		} else if (v.getId() == R.id.bookself_control) {
			finish();
			sendBroadcast(new Intent("open_bookcase"));
		}
	}

}
