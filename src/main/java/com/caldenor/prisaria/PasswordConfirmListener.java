/*
 * Handles the confirm button of the private bookcase lock dialog and closes that dialog first.
 * When the first field holds exactly four characters and both fields match, it turns on the lock
 * for the current account, stores the password, ticks the settings checkbox and sends an analytics
 * event. Every path hides the soft keyboard and clears focus from both fields, and each failure
 * shows its own toast.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.bookcase4.AppUtils;
import app.dialog.EditTextUtils;
import app.util.AnalyticsTracker;
import app.util.ToastUtils;

public class PasswordConfirmListener implements View.OnClickListener {

    public final SettingActivity activity;
    public final EditText passwordField;
    public final EditText confirmField;

    public PasswordConfirmListener(SettingActivity activity, EditText passwordField, EditText confirmField) {
        this.activity = activity;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
    }

    @Override
    public void onClick(View view) {
        activity.privateBookcaseSetDialog.dismiss();
        // Length is checked before equality, so a pair of matching three-character entries gets
        // the enter_password_fault2 toast, not the mismatch toast.
        if (EditTextUtils.getTextLength(passwordField) == 4) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE);
            String password = passwordField.getText().toString();
            String confirmation = confirmField.getText().toString();
            if (password.equals(confirmation)) {
                // The flag key is bookcaseLock followed by the account name, so each account keeps
                // its own lock setting. commit writes the value synchronously.
                sharedPreferences.edit().putBoolean("bookcaseLock" + LoginManager.getInstance().getAccountName(), true).commit();
                AppUtils.setBookcaseLockPassword(LoginManager.getInstance().getAccountName(), passwordField.getText().toString());
                ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.bookcaselock_password_reset), 2);
                activity.privateBookcaseOpenImage.setImageResource(R.drawable.ic_check_box_setting);
                if (ContentSyncManager.instance == null)
                    ContentSyncManager.instance = new ContentSyncManager();

                ContentSyncManager contentSyncManager = ContentSyncManager.instance;
                contentSyncManager.busy = true;

                AnalyticsTracker.getInstance().sendEvent(activity.context, "書櫃", "書櫃上鎖", "書櫃上鎖");
            } else {
                ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.enter_password_fault), 2);
            }
            // Hides the keyboard for both fields and for whichever view still has focus. Any
            // exception, such as one caused by there being no focused view, is printed and
            // ignored.
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(confirmField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                confirmField.clearFocus();
                passwordField.clearFocus();
                // The context is cast to Activity to reach the view that currently has focus.
                imm.hideSoftInputFromWindow(((Activity) activity.context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(confirmField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                confirmField.clearFocus();
                passwordField.clearFocus();
                imm.hideSoftInputFromWindow(((Activity) activity.context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.enter_password_fault2), 2);
        }
    }
}
