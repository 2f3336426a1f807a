/*
 * Runs one of two presenter actions by mode. Mode 0 redeems a voucher serial and reports the
 * returned code; any other mode forwards a message string to the data source. When the code is
 * "0", mode 0 also fetches the last permission and stores its days under "permission" in the
 * "setting" preferences before the message action is invoked.
 */
package app.memberui;

import android.content.SharedPreferences;

import com.caldenor.network.Result;
import com.caldenor.network.beans.LastPermissionBean;

import java.util.Objects;

import app.api.PrisaRiaApi;
import app.text3.PageHelper;

public final class RedeemTask implements Runnable {
    public final int mode;
    public final MemberCenterPresenter host;
    /**
     * Holds the voucher serial in mode 0 and the message text in any other mode.
     */
    public final String value;

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                MemberCenterPresenter presenter = this.host;
                String serialNumber = this.value;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                PageHelper.requireNonNullParameter(serialNumber, "$serialNumber");
                Objects.requireNonNull(presenter.cache);
                // This call blocks, and the returned code goes to ShowMessageAction whether or not it
                // signals success.
                String redeemVoucher = PrisaRiaApi.getInstance().redeemVoucher(serialNumber);
                PageHelper.requireNonNullMessage(redeemVoucher, "getInstance().redeemVoucher(serialNumber)");
                ShowMessageAction menuHost = new ShowMessageAction(presenter, redeemVoucher);
                // "0" is the only code that triggers the permission refresh. The preference is
                // written with apply before menuHost.invoke, so later reads from the same
                // preferences see the new value.
                if (PageHelper.areEqual(redeemVoucher, "0")) {
                    Result<LastPermissionBean> lastPermission = PrisaRiaApi.getInstance().getLastPermission();
                    SharedPreferences sharedPreferences = presenter.context.getSharedPreferences("setting", 0);
                    // With no bean, e.g. after a failed fetch, the stored value falls back to "0".
                    if (lastPermission.getResultBean() != null)
                        sharedPreferences.edit().putString("permission", String
                                .valueOf(lastPermission.getResultBean().getDays())).apply();
                    else
                        sharedPreferences.edit().putString("permission", "0").apply();
                }
                menuHost.invoke();
            }
            default -> {
                MemberCenterPresenter presenter = this.host;
                String result = this.value;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                PageHelper.requireNonNullParameter(result, "$result");
                // An empty string is passed on as null, so the data source gets null rather than
                // "" when there is no message.
                presenter.dataSource.onMessage(PageHelper.areEqual(result, "") ? null : result);
            }
        }
    }

    public RedeemTask(MemberCenterPresenter host, String value, int mode) {
        this.mode = mode;
        this.host = host;
        this.value = value;
    }
}
