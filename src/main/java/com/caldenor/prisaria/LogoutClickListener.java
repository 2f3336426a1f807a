/*
 * Handles taps on the logout row of the settings screen, checking three things in order. With no
 * network it shows a toast and stops. A user without login info is sent to the policy check
 * instead. For GT_SSO logins nothing happens at all. Otherwise it opens a confirmation dialog
 * whose OK and Cancel listeners both receive this object and close the dialog through
 * logoutDialog.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.caldenor.base.BaseGlobalActivity;

import app.account.LoginManager;
import app.util.NetworkChecker;
import app.util.ToastUtils;
import app.crop.PubuDialogBuilder;

/**
 * This is used to logout.
 */
public class LogoutClickListener implements View.OnClickListener
{
    /**
     * Assigned only when the dialog is shown, before either button can be tapped. Each new tap
     * replaces it with a fresh dialog.
     */
    public AlertDialog            logoutDialog;
    public final SettingActivity  settingActivity;

    /**
     * Instantiates a new logout button click listener.
     *
     * @param settingActivity
     *        the setting activity
     */
    public LogoutClickListener(SettingActivity settingActivity)
    {
        this.settingActivity = settingActivity;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        if (!NetworkChecker.getInstance().isNetworkAvailable(settingActivity.appContext))
        {
            ToastUtils.showToast(settingActivity.appContext, settingActivity.getResources().getString(R.string.nonetwork1), 4);
            return;
        }
        
        // With no stored login, the same row starts the policy check rather than logging out.
        if(!LoginManager.getInstance().hasLoginInfo(settingActivity.appContext))
        {
            BaseGlobalActivity.startPolicyCheck(settingActivity.appContext, settingActivity, false, null);
            return;
        }
        
        SharedPreferences settingPrefs = settingActivity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        
        // LoginType is read from the shared "setting" file. GT_SSO logins return here with no
        // dialog and no message.
        if(settingPrefs.getString("LoginType", "").equals("GT_SSO"))
            return;
        
        // popup logout dialog.
        PubuDialogBuilder builder = new PubuDialogBuilder(settingActivity.appContext);
        builder.setTitle(settingActivity.getResources().getString(R.string.SettingViewLogoutTitle));
        builder.setMessage(settingActivity.getResources().getString(R.string.SettingViewLogoutMessage));
        builder.setOkButton(settingActivity.getResources().getString(R.string.OK), new LogoutConfirmListener(this));
        builder.setCancelButton(settingActivity.getResources().getString(R.string.Cancel), new LogoutCancelListener(this));
        logoutDialog = builder.show();
    }
}
