/*
 * When the private bookcase dialog is cancelled, closes that dialog, hides the soft keyboard for
 * both inputs and for the activity's focused view, and clears the inputs' focus.
 */
package app.prisaria.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.caldenor.prisaria.SettingActivity;

public class SettingCancelListener implements DialogInterface.OnCancelListener {
    public final SettingActivity settingActivity;
    public final EditText firstInput;
    public final EditText secondInput;

    public SettingCancelListener(SettingActivity activity, EditText first, EditText second) {
        this.settingActivity = activity;
        this.firstInput = first;
        this.secondInput = second;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // All steps share one try, so if one throws (for instance when getCurrentFocus returns
        // null), the later steps are skipped and only a stack trace is printed.
        try{
            settingActivity.privateBookcaseSetDialog.dismiss();
            InputMethodManager imm = (InputMethodManager)settingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(firstInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(secondInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            secondInput.clearFocus();
            firstInput.clearFocus();
            // This third hide uses whatever view holds focus after both inputs were cleared, which
            // covers focus that sits outside them.
            imm.hideSoftInputFromWindow(((Activity)settingActivity).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
