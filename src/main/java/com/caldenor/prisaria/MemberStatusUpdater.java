/*
 * Refreshes the member's permission status on a worker thread and writes a formatted date into the
 * member center screen. It renews the permission end date and fetches the permission list to
 * decide whether a valid permission exists. It then picks either the service start date or the
 * last end date accordingly. It also stores the last permission result on the activity and builds
 * a status note from it. The UI runnable joins the date with the note's second line and dismisses
 * the loading dialog in both branches.
 */
package com.caldenor.prisaria;

import android.view.View;

import com.caldenor.network.Result;
import com.caldenor.network.beans.LastPermissionBean;
import com.caldenor.network.beans.PermissionListBean;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.api.PrisaRiaApi;
import app.api.ServiceApi;
import app.util.AppUtilsKt;
import app.util.PermissionTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemberStatusUpdater implements Runnable {
    public final MemberCenterActivity activity;

    public MemberStatusUpdater(MemberCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.userId);
        Result<PermissionListBean> resultMember = PrisaRiaApi.getInstance().getPermissions();
        boolean status = activity.subscriptionChecker.hasValidPermission(resultMember);
        final String date;

        // A valid permission shows when the service started; otherwise the date the last
        // permission ended is shown.
        if (status)
            date = ServiceApi.getInstance().getServiceStartDate(LoginManager.getInstance().accountInfo.userId);
        else
            date = ServiceApi.getInstance().getPermissionLastEndDate(LoginManager.getInstance().accountInfo.userId);

        activity.lastPermissionResult = PrisaRiaApi.getInstance().getLastPermission();

        String note;
        if (activity.lastPermissionResult != null && activity.lastPermissionResult.isSuccess()) {
            // A renewalStatus of "0" selects the true variant of the status string; any other
            // value selects the false variant.
            final int statusResId = activity.renewalStatus.equals("0") ?
                    MemberCenterActivity.getStatusStringRes(activity.context, true)
                    : MemberCenterActivity.getStatusStringRes(activity.context, false);
            // Channel 1 decides the base note: when it is expired, the status text gets its end
            // date as yyyy/MM/dd; otherwise the unbound text is used.
            if (PermissionTool.isChannelExpired("1")) {
                note = String.format(activity.getResources().getString(statusResId),
                        PermissionTool.getFormattedChannelEndDate("1", "yyyy/MM/dd"));
            } else {
                note = activity.getResources().getString(R.string.BBStatusUnbinded);
            }

            // Only region code 0 can replace the note with the activity-log text, and only for a
            // permission of activity type that has a name.
            if (ProxyConfig.getRegionCode(activity.context) == 0) {
                LastPermissionBean lastPermissionBean = activity.lastPermissionResult.getResultBean();

                if (activity.dialogHelper.isActivityPermission(lastPermissionBean.getType()) && lastPermissionBean.getName() != null) {
                    // If formatting the end date throws, the same message is built with the raw
                    // end value instead.
                    try {
                        final String formattedDate = AppUtilsKt.formatDate(lastPermissionBean.getEnd());
                        note = String.format(activity.getResources().getString(R.string.UserPubuActivityLog), formattedDate,
                                lastPermissionBean.getDays(), lastPermissionBean.getName());
                    } catch (Exception e) {
                        note = String.format(activity.getResources().getString(R.string.UserPubuActivityLog),
                                lastPermissionBean.getEnd(), lastPermissionBean.getDays(), lastPermissionBean.getName());
                    }
                }
            }
        } else {
            note = "";
        }

        // An empty date leaves the text as it is and only dismisses the loading dialog.
        if (!date.equals("")) {
            final String statusNote = note;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String dateTitle;
                    // The date arrives as a 14-digit yyyyMMddHHmmss string and is shown as
                    // yyyy/MM/dd, which drops the time of day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        Date time = sdf.parse(date);
                        dateTitle = sdf_2.format(time);
                        activity.dueDateView.setVisibility(View.VISIBLE);
                        // Only the second line of the note is appended: a note "A\nB\nC" adds
                        // "\nB", and a note without a newline adds nothing.
                        dateTitle = status ?
                            (String.format(activity.getString(R.string.gtBBStatusActiveInit), dateTitle)
                                    + (statusNote.contains("\n") ? "\n" + statusNote.split("\n", -1)[1] : ""))
                            :  (String.format(activity.getString(R.string.gtBBStatusActiveEnd), dateTitle)
                                    + (statusNote.contains("\n") ? "\n" + statusNote.split("\n", -1)[1] : ""));
                        activity.dueDateView.setText(dateTitle);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    activity.loadingDialog.dismiss();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loadingDialog.dismiss();
                }
            });
        }
    }
}
