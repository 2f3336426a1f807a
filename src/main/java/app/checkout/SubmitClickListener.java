/*
 * Submits a pending subscription from the verify dialog. A CelcomProvider channel subscribes
 * directly through the manager. Any other channel shows a progress dialog stored on the manager
 * and runs a PinCheckTask with the account name taken from the login email. The verify dialog is
 * dismissed on both paths.
 */
package app.checkout;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.caldenor.apt.priviren.R;
import com.caldenor.network.beans.sub.ProductDetail;

import java.util.ArrayList;
import java.util.Arrays;

import app.account.LoginManager;
import app.util.ProgressDialogHelper;
import account.PendingSubscribe;
import account.PinCheckTask;
import account.ResultListener;
import account.SubscribeManager;
import telco.CarrierService;
import telco.CelcomProvider;

public class SubmitClickListener implements View.OnClickListener {
  public final AccountDialogs dialogs;
  public final SubscribeManager.SubscribeCallback task;

  public SubmitClickListener(AccountDialogs dialogs, SubscribeManager.SubscribeCallback task) {
    this.dialogs = dialogs;
    this.task = task;
  }

  @Override
  public void onClick(View v) {
    // task must be a PendingSubscribe, which bundles the manager, channel, context, product and
    // listener used below.
    PendingSubscribe pendingSubscribe = (PendingSubscribe) task;
    CarrierService channel = pendingSubscribe.channel;
    if (channel instanceof CelcomProvider) {
      SubscribeManager m = pendingSubscribe.manager;
      m.subscribe(pendingSubscribe.context, pendingSubscribe.product.getId(), pendingSubscribe.channel, pendingSubscribe.listener);
    } else {
      SubscribeManager m = pendingSubscribe.manager;
      Context c = pendingSubscribe.context;
      ProductDetail p = pendingSubscribe.product;
      ResultListener l = pendingSubscribe.listener;

      // A new helper replaces any earlier one on the manager, and the manager is then handed to
      // PinCheckTask.
      m.progressDialog = new ProgressDialogHelper();
      m.progressDialog.createDialog(c, c.getResources().getString(R.string.loading));
      m.progressDialog.showDialog();

      // Account name without the domain part
      String n = LoginManager.getInstance().accountInfo.email;
      // Only the part before the first "@" is kept, e.g. "name@host" gives "name". An email with
      // no "@" is kept whole, and an empty email gives "".
      ArrayList<String> arr = new ArrayList<>(Arrays.asList(n.split("@")));
      n = arr.get(0);

      PinCheckTask pinCheckTask = new PinCheckTask(m, channel, n, c, p, l);
      try {
        // The thread-pool executor lets the check run in parallel with other AsyncTasks. An
        // AsyncTask can run only once, so the fallback builds a fresh task before calling
        // execute().
        pinCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } catch (Exception e) {
        e.printStackTrace();
        new PinCheckTask(m, channel, n, c, p, l).execute();
      }
    }

    // Runs after the work has started on either path, so the dialog stays up until the request is
    // under way.
    dialogs.verifyDialog.dismiss();
  }
}
