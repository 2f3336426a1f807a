/*
 * Registers the current device with the account's server and reports the outcome in dialogs.
 * bindDevice opens a loading dialog, builds the device name and then runs an anonymous BindTask.
 * Its doInBackground posts a form to the binding endpoint on a pool thread. Its onPostExecute, on
 * the main thread, closes the loading dialog, parses the reply as a number, updates the account's
 * binding status, shows a result dialog and reopens the book screen. The dialog field is shared
 * with showMessageDialog and with the click listeners that dismiss or report through BindTask.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;

import app.account.LoginManager;
import app.api.ApiBase;
import app.api.DeviceApi;
import bookdetail.BindingPrompt;
import app.crop.AppDialogBuilder;
import app.config.AppPaths;
import app.url.UrlBuilder;
import app.util.DeviceInfo;
import app.util.ProgressDialogHelper;
import app.util.ResultRunnable;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

public class DeviceBinder {
    /**
     * Holds the last result dialog. showMessageDialog shows nothing while this one is showing, and
     * the dismiss listeners close whatever it holds at click time.
     */
    public AlertDialog dialog;
    public ProgressDialogHelper loadingDialog;


    public void bindDevice(final Context context, final BindingCallback bookCallback,
                           final ResultRunnable<String> resultRunnable) {
        loadingDialog = new ProgressDialogHelper();
        loadingDialog.createDialog(context, context.getResources().getString(R.string.loading));
        // Example: user "ann" on brand "brandX", device "d1" gives "ann`s_brandX_d1". Only the
        // value DeviceInfo.getDeviceIdForSDFile returns for it is sent and saved.
        final String deviceName = LoginManager.getInstance().accountInfo.userName + "`s_" + Build.BRAND + "_" + Build.DEVICE;
        String nameFromFile = DeviceInfo.getDeviceIdForSDFile(context, deviceName);

        // This catch covers only errors thrown while creating or scheduling the task, not
        // exceptions inside the task's callbacks.
        try {
            new BindTask(context) {

                @Override
                protected String doInBackground(Void... params) {
                    DeviceApi deviceApi = DeviceApi.getInstance();
                    // The form fields are sent as application/x-www-form-urlencoded to the host in
                    // ApiBase.host under /api/mobile/device/3.0/binding, and the response string
                    // becomes onPostExecute's result.
                    String deviceId = DeviceInfo.getDeviceId(context);
                    Objects.requireNonNull(deviceApi);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("deviceId", deviceId);
                    map.put("deviceName", nameFromFile);
                    map.put("deviceModel", Build.DEVICE);
                    map.put("type", CommonBean.PACKAGE_NAME);
                    map.put("os", "ANDROID");
                    map.put("token", CommonBean.getToken());
                    map.put("validTime", String.valueOf(CommonBean.getValidTime()));
                    return NetworkClient.post(UrlBuilder.concat(new StringBuilder().append("https://"), ApiBase.host,
                            "/api/mobile/device/3.0/binding"), map, "",
                            "application/x-www-form-urlencoded;charset=UTF-8");
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // The loading dialog closes before any branch runs, so it never stays over a
                    // result dialog.
                    loadingDialog.dismissDialog();
                    block:
                    {
                        // An empty reply counts as failure. A non-empty reply must parse as an
                        // integer: "1" becomes 1 and takes the over-limit branch, while "ok"
                        // throws in parseInt and ends in the catch with a failure dialog.
                        if (!result.equals("")) {

                            try {
                                // 0: bound, 1: over the device limit, 3: already bound
                                int bindingResulId = Integer.parseInt(result);
                                switch (bindingResulId) {
                                    case 0:
                                        // On success the status is set to 2, and the name is put
                                        // under "deviceName" and also written to .devName in
                                        // AppPaths.dataDir, replacing any earlier file.
                                        LoginManager.getInstance().accountInfo.setBindingStatus(2);
                                        CommonBean.PE.putString("deviceName", nameFromFile);
                                        try {
                                            File file = new File(AppPaths.dataDir, ".devName");
                                            file.delete();
                                            DeviceInfo.writeFile(file, nameFromFile);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        CommonBean.PE.commit();
                                        showMessageDialog(DeviceBinder.this, context, context.getResources().getString(R.string.bindingsuccess),
                                                context.getResources().getString(R.string.bindingsuccessmessage));

                                        if (bookCallback != null) {
                                            // Callers that pass a bookCallback must pass a
                                            // BindingPrompt.BindingListener, because it is cast to
                                            // reach its owner's activity.
                                            BookDetailActivity.openLibraryBook(((BindingPrompt.BindingListener) bookCallback).owner.activity);
                                        }
                                        // The runnable runs after the dialog and book-screen steps
                                        // in cases 0, 1 and 3, but not on failure or an unknown
                                        // code.
                                        if (resultRunnable != null) {
                                            resultRunnable.run();
                                        }

                                        break block;

                                    case 1:
                                        // Over the device limit the status becomes 4 and
                                        // "deviceName" is emptied. This dialog is shown directly
                                        // rather than through showMessageDialog, and both its
                                        // buttons receive this task so they can reach the binder's
                                        // dialog and the context.
                                        LoginManager.getInstance().accountInfo.setBindingStatus(4);
                                        CommonBean.PE.putString("deviceName", "");
                                        CommonBean.PE.commit();
                                        AppDialogBuilder builder = new AppDialogBuilder(context);
                                        builder.setTitle(context.getResources().getString(R.string.bindingfault));
                                        builder.setMessage(context.getResources().getString(R.string.DeviceBindingFailedCauseOverLimit));
                                        builder.setCancelButton(context.getResources().getString(R.string.Cancel), new DismissClickListener(this));
                                        builder.setOkButton(context.getResources().getString(R.string.IssueReport), new ReportFaultClickListener(this));
                                        dialog = builder.show();

                                        if (bookCallback != null) {
                                            BookDetailActivity.openLibraryBook(((BindingPrompt.BindingListener) bookCallback).owner.activity);
                                        }
                                        if (resultRunnable != null) {
                                            resultRunnable.run();
                                        }

                                        break block;

                                    case 3:
                                        // When already bound, the status is set to 2 as on
                                        // success, but no device name is saved, and the failure
                                        // title is shown with the already-bound message.
                                        LoginManager.getInstance().accountInfo.setBindingStatus(2);
                                        showMessageDialog(DeviceBinder.this, context, context.getResources().getString(R.string.bindingfault),
                                                context.getResources().getString(R.string.bindingexist));

                                        if (bookCallback != null) {
                                            BookDetailActivity.openLibraryBook(((BindingPrompt.BindingListener) bookCallback).owner.activity);
                                        }
                                        if (resultRunnable != null) {
                                            resultRunnable.run();
                                        }

                                        break block;

                                    // Any other code, such as 2, shows no dialog and runs neither
                                    // callback.
                                    default:
                                        break block;
                                }

                            } catch (Exception e) {
                                // Reached when parsing fails or a branch throws. If a result
                                // dialog is already showing, showMessageDialog adds nothing.
                                e.printStackTrace();
                                showMessageDialog(DeviceBinder.this, context, context.getResources().getString(R.string.bindingfault), null);
                            }

                        } else {
                            showMessageDialog(DeviceBinder.this, context, context.getResources().getString(R.string.bindingfault), null);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs right after the task is scheduled, not after the task finishes.
        System.gc();
    }

    /**
     * Has no methods; bindDevice only checks it for null and casts it.
     */
    public interface BindingCallback {


    }

    /**
     * Binding request task; keeps the binder and the context for the result dialog buttons.
     */
    public abstract class BindTask extends AsyncTask<Void, Void, String> {
        /**
         * Captures the enclosing DeviceBinder, so listeners that are given only the task can still
         * reach binder.dialog.
         */
        public final DeviceBinder binder = DeviceBinder.this;
        public final Context context;

        public BindTask(Context context) {
            this.context = context;
        }
    }

    /**
     * Shows a one-button dialog whose OK dismisses binder.dialog. A null title or message is left
     * unset. Nothing is shown while binder.dialog is already on screen, so results never stack.
     */
    public static void showMessageDialog(DeviceBinder binder, Context context, String title, String message) {
        if (binder.dialog != null && binder.dialog.isShowing())
            return;
        AppDialogBuilder builder = new AppDialogBuilder(context);
        builder.setOkButton(context.getResources().getString(R.string.OK), new DismissDialogClickListener(binder));
        if (title != null)
            builder.setTitle(title);
        if (message != null)
            builder.setMessage(message);
        // Stored here so that DismissDialogClickListener, which holds this binder, closes this
        // dialog.
        binder.dialog = builder.show();
    }
}
