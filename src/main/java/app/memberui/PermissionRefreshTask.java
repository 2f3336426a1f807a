/*
 * Refreshes the member's permission data with blocking network calls and hands the results to
 * MemberCenterPresenter, in one of two modes fixed at construction. Both modes first ask the
 * server to renew the permission end date, then fetch the permission list. Mode 0 saves a usable
 * list to the database, updates the web permission state and passes the list, or null, to the data
 * source. Any other mode chooses end-date or start-date text depending on whether the list grants
 * a permission. It builds a status line from the last permission and posts both to the UI thread
 * through UiDispatchTask.
 */
package app.memberui;

import com.caldenor.library.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.LastPermissionBean;
import com.caldenor.network.beans.PermissionListBean;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.api.PrisaRiaApi;
import app.api.ServiceApi;
import app.redeem.UiDispatchTask;
import app.text3.PageHelper;
import app.util.AppUtilsKt;
import app.util.GtRegistration;
import app.util.PermissionTool;

import collections.ResultHolder;

import java.util.Arrays;
import java.util.Objects;

public final class PermissionRefreshTask implements Runnable {
    /**
     * 0 selects the list-saving refresh; any other value selects the status-text refresh.
     */
    public final int mode;
    public final MemberCenterPresenter host;

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                MemberCenterPresenter presenter = this.host;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                // The renewal reply is ignored; the call is made only for its effect before the
                // permissions are read.
                ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.userId);
                Objects.requireNonNull(presenter.cache);
                Result<PermissionListBean> permissions = PrisaRiaApi.getInstance().getPermissions();
                // A failed result or a null bean becomes null, so the data source gets either a
                // usable list or null, and only a usable list is saved.
                if (!permissions.isSuccess() || permissions.getResultBean() == null)
                    permissions = null;
                else
                    PermissionTool.savePermissionToDb(permissions);
                // Runs whether or not the fetch succeeded.
                GtRegistration.updateWebPermission();
                presenter.dataSource.onPermissionsLoaded(permissions);
            }
            default -> {
                String str;
                MemberCenterPresenter presenter = this.host;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                ResultHolder resultHolder = new ResultHolder();
                // Starts empty and stays empty unless the last-permission fetch succeeds; the UI
                // task receives it either way.
                resultHolder.value = "";
                ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.userId);
                Result<PermissionListBean> permissions = PrisaRiaApi.getInstance().getPermissions();
                boolean hasPermission = presenter.buffer.hasPermission(permissions);
                // Without a permission the text is the last end date; with one it is the service
                // start date.
                if (!hasPermission) {
                    str = ServiceApi.getInstance().getPermissionLastEndDate(LoginManager.getInstance().accountInfo.userId);
                    PageHelper.requireNonNullMessage(str, "getInstance().getPermiss\u2026stance().userData.userId)");
                } else {
                    str = ServiceApi.getInstance().getServiceStartDate(LoginManager.getInstance().accountInfo.userId);
                    PageHelper.requireNonNullMessage(str, "getInstance().getService\u2026stance().userData.userId)");
                }
                Result<LastPermissionBean> lastPermission = PrisaRiaApi.getInstance().getLastPermission();
                if (lastPermission.isSuccess()) {
                    // When isChannelExpired("1") is true, the text is BBStatusActiveInit filled
                    // with that channel's end date formatted as yyyy/MM/dd; otherwise it is
                    // BBStatusUnbinded.
                    if (PermissionTool.isChannelExpired("1") == true) {
                        String string = presenter.context.getResources().getString(R.string.BBStatusActiveInit);
                        PageHelper.requireNonNullMessage(string, "context.getResources().getString(stringId)");
                        String channelEndDate = PermissionTool.getFormattedChannelEndDate("1", "yyyy/MM/dd");
                        String format = String.format(string, Arrays.copyOf(new Object[]{channelEndDate}, 1));
                        PageHelper.requireNonNullMessage(format, "java.lang.String.format(format, *args)");
                        resultHolder.value = format;
                    } else {
                        String string2 = presenter.context.getResources().getString(R.string.BBStatusUnbinded);
                        PageHelper.requireNonNullMessage(string2, "context.getResources().g\u2026.string.BBStatusUnbinded)");
                        resultHolder.value = string2;
                    }
                    // Only region code 0 gets the activity-log line, which replaces the status
                    // text set just above.
                    if (ProxyConfig.getRegionCode(presenter.context) == 0) {
                        LastPermissionBean resultBean = lastPermission.getResultBean();
                        String type = resultBean.getType();
                        // Only these permission types carry an activity log line
                        boolean isActivityType;
                        if (type != null) {
                            switch (type) {
                                case "referProgram", "lbs", "trial", "voucher" -> isActivityType = true;
                                default -> isActivityType = false;
                            }
                        } else {
                            isActivityType = false;
                        }
                        // Needs both an activity type and a name. For example, type "trial" with a
                        // name yields UserPubuActivityLog filled with the formatted end date, the
                        // days and the name.
                        if (isActivityType && resultBean.getName() != null) {
                            try {
                                String end = resultBean.getEnd();
                                String endDate = AppUtilsKt.formatDate(end);
                                String string3 = presenter.context.getResources().getString(R.string.UserPubuActivityLog);
                                PageHelper.requireNonNullMessage(string3, "context.getResources().g\u2026ring.UserPubuActivityLog)");
                                int days = resultBean.getDays();
                                String name = resultBean.getName();
                                String format2 = String.format(string3, Arrays.copyOf(new Object[]{endDate, Integer.valueOf(days), name}, 3));
                                PageHelper.requireNonNullMessage(format2, "java.lang.String.format(format, *args)");
                                resultHolder.value = format2;
                            } catch (Exception e) {
                                String string4 = presenter.context.getResources().getString(R.string.UserPubuActivityLog);
                                PageHelper.requireNonNullMessage(string4, "context.getResources().g\u2026ring.UserPubuActivityLog)");
                                String end2 = resultBean.getEnd();
                                int days2 = resultBean.getDays();
                                String name2 = resultBean.getName();
                                String format3 = String.format(string4, Arrays.copyOf(new Object[]{end2, Integer.valueOf(days2), name2}, 3));
                                PageHelper.requireNonNullMessage(format3, "java.lang.String.format(format, *args)");
                                resultHolder.value = format3;
                            }
                        }
                    }
                }
                // Hands the date text, the status holder, the presenter and the permission flag to
                // the UI thread as one task.
                presenter.activity.runOnUiThread(new UiDispatchTask(str, resultHolder, presenter, hasPermission));
            }
        }
    }

    public PermissionRefreshTask(MemberCenterPresenter host, int i) {
        this.mode = i;
        this.host = host;
    }
}
