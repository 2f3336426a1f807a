/*
 * Holds a lazily created shared CarrierManager that stores an account string. It checks whether
 * the device's operator MNC is 89 while a network connection is available. It also shows a dialog
 * that offers to open the system settings screen. The check and the dialog are independent, so
 * callers decide when to show the dialog after checking.
 */
package app.bookcase6;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.example.pubushow.R;
import com.caldenor.beans.DefaultBean;

import app.codec.Base64Util;
import app.util.BugReportLogger;
import app.util.DeviceInfo;

public class CarrierManager {
    /**
     * Starts as the empty string from the constructor and is replaced whole by setAccount.
     */
    public String account;

    public static CarrierManager instance = null;

    /**
     * Creates the instance on the first call and returns the same object after that; because the
     * constructor is public, other instances can still exist beside it.
     */
    public static CarrierManager getInstance() {
        if (instance == null)
            instance = new CarrierManager();
        return instance;
    }

    public CarrierManager() {
        this.account = "";
    }

    /**
     * True when the operator MNC is 89 and the network check passes.
     */
    public boolean is3GNetwork(Context context) {
        int mnc = DeviceInfo.getMnc(context);
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.getNetworkOperatorName();

        boolean isNetworkAvailable = DeviceInfo.isNetworkConnected(
                context);
        BugReportLogger.logInfo("jordan", "mnc = " + mnc);
        BugReportLogger.logInfo("jordan", "is3G = " + isNetworkAvailable);
        // Both conditions must hold: for example, mnc 89 with no connection returns false, and so
        // does a connected device with any other mnc.
        return ((mnc == 89) && isNetworkAvailable);
    }

    public void setAccount(Context context, String account) {
        this.account = account;

        // A null account is stored first and then throws NullPointerException at length(); an
        // empty string only replaces the stored value.
        if (account.length() > 0) {
            context.getResources().getString(R.string.t_star_accout);
            Base64Util.encode("APP_ID_PLACEHOLDER," + account);
        }
    }

    /**
     * The negative button, labeled OK, sets DefaultBean.ViboActionSetting to 200 and then opens
     * the system settings screen; the positive button, labeled Cancel, does nothing beyond the
     * dialog's own close.
     */
    public void show3GDialog(final Context context) {
        final AlertDialog.Builder message = new AlertDialog.Builder(context);
        message.setTitle(
                context.getString(com.caldenor.library.R.string.info));
        message.setMessage(context.getString(com.caldenor.library.R.string.use3g));
        message.setNegativeButton(context.getResources().getString(
                R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.SETTINGS");
                DefaultBean.ViboActionSetting = 200;
                context.startActivity(intent);
            }
        });

        message.setPositiveButton(
                context.getResources().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    // The listener is empty because AlertDialog buttons close the dialog by
                    // themselves, so Cancel needs no extra action.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        BugReportLogger.logInfo("telco", "3GDialog message.show()");
        // The context has to be able to host a window, such as an Activity, for show to succeed.
        AlertDialog dialog = message.create();
        dialog.show();
    }
}
