/*
 * Links the signed-in account with a carrier account in the background while a loading dialog is
 * shown. doInBackground sets the carrier account from the contract id, then sends the current id,
 * password and that account to integrateAccount. onPostExecute turns the returned code into a
 * fault dialog, a success path that starts TStarLoginTask and closes the activity, or the
 * Conform_exist message.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.caldenor.beans.DefaultBean;

import app.api.ViboApi;
import app.api.ServerApi;
import app.bookcase6.CarrierManager;
import app.util.BugReportLogger;
import app.util.ToastUtils;
import app.prisaria.listeners.TStarLoginTask;
import app.prisaria.listeners.IntegrationFaultReportClick;
import app.prisaria.listeners.ViboProductCloseListener;

public class IntegrationTask extends AsyncTask<Void, Void, Integer> {
    public final ViboProductActivity activity;

    public IntegrationTask(ViboProductActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        this.activity.loadingDialog.showDialog();
    }

    @Override
    public Integer doInBackground(Void[] v) {
        // Stays -1 when anything below throws, which onPostExecute handles like a failure code.
        int result = -1;
        BugReportLogger.logWarning("Morgan", "NetManager::tstartIntegration  doInBackground");
        try {
            System.gc();
            String contractId = ViboApi.getInstance().getContractId();
            // The contract id is set as the account on both the stored context and the activity
            // before integrateAccount reads CarrierManager's account.
            CarrierManager.getInstance().setAccount(this.activity.activityContext, contractId);
            CarrierManager.getInstance().setAccount(this.activity, contractId);
            System.gc();
            result = ServerApi.getInstance().integrateAccount(DefaultBean.currentId, DefaultBean.currentPw, CarrierManager.getInstance().account);
        }
        catch(Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this.activity.activityContext, this.activity.getResources().getString(R.string.neednetwork), 4);
        }
        return result;
    }

    @Override
    public void onPostExecute(Integer result) {
        AlertDialog.Builder builder;
        // Dismissed first so the loading dialog closes for every code, including ones no branch
        // handles.
        this.activity.loadingDialog.dismissDialog();
        BugReportLogger.logWarning("", "tstartIntegration result = " + result);
        // Codes -1, 10 and 1 open a fault dialog whose buttons either close via
        // ViboProductCloseListener or send a report through IntegrationFaultReportClick.
        if(result == -1 || result == 10 || result == 1) {
            ToastUtils.showToast(this.activity.activityContext, this.activity.getResources().getString(R.string.Conformerror), 20);
            builder = new AlertDialog.Builder(this.activity.activityContext);
            builder.setTitle(this.activity.activityContext.getResources().getString(R.string.integration_fault));
            builder.setNegativeButton(R.string.Cancel, new ViboProductCloseListener(this.activity));
            builder.setPositiveButton(R.string.integration_fault_send_mail, new IntegrationFaultReportClick(this.activity)).setCancelable(true);
            builder.show();
        }
        else if(result == 0) {
            ToastUtils.showToast(this.activity.activityContext, this.activity.getResources().getString(R.string.ConformScuess), 20);
            System.gc();
            TStarLoginTask loginTask = new TStarLoginTask(this);
            try {
                // Tries the thread-pool executor; if that throws, a new TStarLoginTask runs
                // through plain execute().
                loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            catch(Exception e) {
                e.printStackTrace();
                new TStarLoginTask(this).execute(new Void[0]);
            }
            // The activity closes right away without waiting for the login task.
            this.activity.finish();
        }
        else if(result == 13) {
            ToastUtils.showToast(this.activity.activityContext, this.activity.getResources().getString(R.string.Conform_exist), 20);
            this.activity.finish();
        }
    }
}
