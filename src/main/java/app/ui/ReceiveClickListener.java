/*
 * Handles the receive button in the spot detail dialog. It checks login and availability, then
 * runs ReceiveTask on a one-off executor while the fragment's loading dialog is shown; ReceiveTask
 * and ReceiveUiTask read the fragment, spot and dialog kept here.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.LoginActivity;
import com.caldenor.network.beans.sub.DigestLBSBeanSingleData;

import app.account.LoginManager;
import app.util.ToastUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * class for handling receive for event
 */
public class ReceiveClickListener implements View.OnClickListener {

    public final LbsMapFragment fragment;
    public final DigestLBSBeanSingleData data;
    public final Dialog dialog;

    public ReceiveClickListener(LbsMapFragment fragment, DigestLBSBeanSingleData data, Dialog dialog) {
        this.fragment = fragment;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Disabled at once so repeated taps do not send more requests; each path that does not
        // start the task re-enables it, and ReceiveUiTask re-enables it after the request.
        fragment.receiveButton.setEnabled(false);

        if (LoginManager.getInstance().hasLoginInfo(fragment.context)) {
            if (data.isAvailable()) {
                if (fragment.loadingDialog != null)
                    fragment.loadingDialog.showDialog();

                // API send to back-end
                ExecutorService receiveExecutor = Executors.newSingleThreadExecutor();
                receiveExecutor.submit(new ReceiveTask(this));
                receiveExecutor.shutdown();
            }
            else {
                ToastUtils.showToast(fragment.context, "目前的位置無法領取", 5);
                fragment.receiveButton.setEnabled(true);
            }
        }
        else {
            // Without login info the user is sent to LoginActivity, and nothing is submitted.
            Intent intent = new Intent(fragment.context, LoginActivity.class);
            fragment.startActivity(intent);
            fragment.receiveButton.setEnabled(true);
        }
    }
}
