/*
 * Runnable started by BaseGlobalActivity.startPolicyCheck on a background thread to set up the
 * carrier login and check the user-policy agreement and subscription. run calls checkUserPolicy at
 * once when the SIM matches the operator code with a 10-character subscriber id or the WebSSO flag
 * is set; otherwise it classifies the active network and, off wifi, fetches a number from
 * ServiceApi. checkUserPolicy fills the credential fields from GtInfoPrefs, derives them from the
 * SIM when absent, then shows the policy dialog or calls checkSubscriptionStatus, which logs in
 * and offers a subscription when that fails. API calls run on the calling thread while dialogs go
 * through activity.runOnUiThread; the fields carry state between these steps and the listeners
 * given this instance.
 */
package com.caldenor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenor.beans.DefaultBean;
import com.caldenor.library.R;
import com.caldenor.member.LoginType;
import com.caldenor.network.Result;
import com.caldenor.network.beans.UserPolicyBean;
import com.caldenor.network.beans.sub.APTGServiceIdAmountBean;

import app.access.PermissionHelper;
import app.account.LoginManager;
import app.api.ServerApi;
import app.api.ServiceApi;
import app.codec.Base64Util;
import app.priviren.util.CallbackRegistry;
import app.priviren.util.ResourceMapper;
import app.crop.AppDialogBuilder;
import app.network.GtInfoPrefs;
import app.util.AsyncSubmitClickListener;
import app.util.BugReportLogger;
import app.util.GtRegistration;
import app.util.DeviceInfo;
import app.util.DismissAndOpenClickListener;
import app.util.NetworkChecker;
import app.util.ProgressDialogHelper;
import app.util.ResultRunnable;

import java.util.Objects;

// Checks the carrier login and user policy off the UI thread
public class PolicyCheckTask implements Runnable {
    public final Context context;
    public final Activity activity;
    public final boolean skipPolicy;
    /**
     * Set by checkUserPolicy; checkSubscriptionStatus and the UI runnables read it, so
     * checkUserPolicy has to run first.
     */
    public GtInfoPrefs settings;
    public String phoneNumber;
    /**
     * email and authToken are the credentials checkSubscriptionStatus logs in with;
     * checkUserPolicy loads or derives them.
     */
    public String email;
    public String authToken;
    public String serviceId;
    /**
     * Created by a runnable posted to the UI thread and dismissed by a later one; both are posted
     * from the same thread in order, so it exists by the time it is dismissed.
     */
    public ProgressDialogHelper progressDialog;

    public PolicyCheckTask(Context context, Activity activity, boolean skipPolicy) {
        this.context = context;
        this.activity = activity;
        this.skipPolicy = skipPolicy;
    }

    @Override
    public void run() {
        // The instance is not kept; constructing it with the context comes before reading the
        // companion prefs on the next line.
        new GtInfoPrefs(context);
        SharedPreferences prefs = GtInfoPrefs.Companion.getPrefs();
        boolean isFromWebSSO = prefs.getBoolean("gt_is_from_websso", false);
        boolean isHCarrier = DeviceInfo.hasSubscriptionOperator(context, "46605");
        // Both conditions must hold, so a matching operator with a subscriber id of any other
        // length falls through to the WebSSO check.
        if (isHCarrier && GtRegistration.getSimSubscriberId(context).length() == 10) {
            checkUserPolicy(context, activity, skipPolicy);
        } else if (isFromWebSSO) {
            checkUserPolicy(context, activity, skipPolicy);
        } else {
            NetworkChecker checker = NetworkChecker.getInstance();
            Objects.requireNonNull(checker);
            // Starts as "3G" and stays so on mobile; wifi gives "wifi", no connection "No network
            // " and an exception "Unknown network". Only "wifi" changes the branch taken below.
            String strNetworkType = "3G";
            BugReportLogger.logWarning("bbb", "checkNetworkInfo");
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null with no active network; getType then throws,
                // and the catch records "Unknown network".
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                NetworkInfo.State mobile = null;
                NetworkInfo.State wifi = null;
                // Any other network type leaves both states null and ends in the no-network case.
                switch (activeNetInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState(); // 3G net
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); // wifi
                        break;
                }
                if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                    String carrierName = ((TelephonyManager)
                            context.getSystemService(
                                    Context.TELEPHONY_SERVICE))
                            .getNetworkOperatorName();
                    DefaultBean.nowNetWorkType = "3G";
                    BugReportLogger.logWarning("bbb", "carrierName = " + carrierName);
                } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                    DefaultBean.nowNetWorkType = "wify";
                    BugReportLogger.logWarning("bbb", "carrierName = wify");
                    strNetworkType = "wifi";
                } else {
                    BugReportLogger.logWarning("bbb", "No network");
                    strNetworkType = "No network ";
                    DefaultBean.nowNetWorkType = "No network";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                strNetworkType = "Unknown network";
                DefaultBean.nowNetWorkType = "Unknown network";
                BugReportLogger.logWarning("bbb", "carrierName = Unknown network");
            }
            if (!strNetworkType.equals("wifi")) {
                ResultRunnable checkCarrierAndInitLogin = new ResultRunnable() {
                    @Override
                    public void accept(Object result) {
                        // True runs checkUserPolicy on this same background thread; false posts a
                        // DelayedRunnable to the UI thread.
                        if ((Boolean) result) {
                            checkUserPolicy(context, activity, skipPolicy);
                        } else {
                            activity.runOnUiThread(new DelayedRunnable(PolicyCheckTask.this));
                        }
                    }
                };

                // An empty value or any length other than 10 counts as false; a 10-character value
                // counts as true.
                String aptgMin = ServiceApi.getInstance().getMinUrl();
                if (aptgMin.equals("")) {
                    checkCarrierAndInitLogin.accept(false);
                } else {
                    checkCarrierAndInitLogin.accept(aptgMin.length() == 10);
                }
            } else {
                // On wifi the carrier lookup is skipped and checkNetworkAndLogin runs on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GtRegistration.checkNetworkAndLogin(context, activity);
                    }
                });
            }
        }
    }

    /**
     * Runs on the calling thread, which makes ServiceApi calls, so the dialogs below are posted to
     * the UI thread. Ends in one of four places: a permission request, the policy dialog,
     * checkSubscriptionStatus or checkNetworkAndLogin.
     */
    public final void checkUserPolicy(Context context, final Activity activity, final boolean skipPolicy) {
        settings = new GtInfoPrefs(context);
        phoneNumber = settings.getMin();
        email = settings.getAccount();
        authToken = settings.getPassword();
        serviceId = settings.getServiceId();

        // An empty stored serviceId is fetched once and saved; if no bean comes back it stays
        // empty and is still used in the email below.
        if (serviceId.equals("")) {
            Result<APTGServiceIdAmountBean> resultBean = ServiceApi.getInstance().getServiceIdAmount("GT_LIFE");
            if (resultBean.getResultBean() != null) {
                serviceId = resultBean.getResultBean().getSid();
                settings.setServiceId(serviceId);
            }
        }
        if (!(phoneNumber != null && !phoneNumber.equals(""))) {
            // With no stored number, permission is requested only once: after permissionDenied is
            // set, later runs take the else branch even without the permission. The flag is set
            // inside the posted runnable, so it is not yet true when this method returns.
            if (!PermissionHelper.hasPhoneStatePermission(context) && !BaseGlobalActivity.permissionDenied) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.checkPhoneStatePermission(activity, ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuTelephone));
                        BaseGlobalActivity.permissionDenied = true;
                    }
                });
                return;
            } else {
                // Falls back to ServiceApi's number when the SIM gives an empty string.
                phoneNumber = GtRegistration.getSimSubscriberId(context);
                if (phoneNumber.equals("")) {
                    phoneNumber = ServiceApi.getInstance().getMinUrl();
                }
                // email joins the number and serviceId at a fixed domain; authToken is Base64 of a
                // fixed prefix plus the number. Saving them lets later runs take the stored path.
                email = phoneNumber + "/" + serviceId + "@carrier.example";
                authToken = Base64Util.encode("80101," + phoneNumber);

                settings.setMin(phoneNumber);
                settings.setAccount(email);
                settings.setPassword(authToken);

                BaseGlobalActivity.permissionDenied = false;
            }
        }
        // Still empty when both the SIM and ServiceApi return nothing; then checkNetworkAndLogin
        // runs on the UI thread instead.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            boolean isPolicyAgreed = settings.isPolicyAgreed(phoneNumber);
            // The dialog appears only when this number has not agreed and skipPolicy is false;
            // otherwise the subscription check follows directly.
            if (!isPolicyAgreed && !skipPolicy) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final UserPolicyBean userPolicyBean = new UserPolicyBean();
                        AppDialogBuilder builder = new AppDialogBuilder(context);
                        final AlertDialog alert = builder.create();
                        View userPolicyView = LayoutInflater.from(context).inflate(R.layout.gt_user_policy, null);
                        builder.setTitle(activity.getString(R.string.app_name_gt));
                        ImageView imgChkInfo = userPolicyView.findViewById(R.id.imgChkInfo);
                        TextView txtInfoAll = userPolicyView.findViewById(R.id.txtInfoAll);

                        // The same userPolicyBean goes to this toggle listener and to the confirm
                        // listener below.
                        imgChkInfo.setOnClickListener(new AgreeToggleListener(PolicyCheckTask.this, imgChkInfo, userPolicyBean));
                        txtInfoAll.setMovementMethod(LinkMovementMethod.getInstance());
                        txtInfoAll.setHighlightColor(0);

                        SpannableString userSpanStrings = new SpannableString(txtInfoAll.getText());
                        String targetServiceStr = context.getResources().getString(R.string.txt_regist_info_1_gt);
                        String privacyPolicyStr = context.getResources().getString(R.string.privacy);
                        // indexOf gives -1 when a phrase is absent, and an empty phrase gives
                        // start == end, so either case adds no span. Example: "Terms" found at 5
                        // covers 5 to 10.
                        int servicePos = txtInfoAll.getText().toString().indexOf(targetServiceStr);
                        int serviceEndPos = servicePos + targetServiceStr.length();
                        int privacyPos = txtInfoAll.getText().toString().indexOf(privacyPolicyStr);
                        int privacyEndPos = privacyPos + privacyPolicyStr.length();

                        if (servicePos != -1 && servicePos != serviceEndPos) {
                            // Each found phrase gets a clickable span and orange text; the
                            // LinkMovementMethod set above is what delivers taps to the span, and
                            // highlight color 0 removes the tap highlight.
                            userSpanStrings.setSpan(new TermsOfServiceSpan(PolicyCheckTask.this, context, activity), servicePos, serviceEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            userSpanStrings.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_orange)), servicePos, serviceEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (privacyPos != -1 && privacyPos != privacyEndPos) {
                            userSpanStrings.setSpan(new PrivacyPolicySpan(PolicyCheckTask.this, context, activity), privacyPos, privacyEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            userSpanStrings.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_orange)), privacyPos, privacyEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        txtInfoAll.setText(userSpanStrings);

                        builder.addCustomContent(userPolicyView);

                        String strOK = activity.getResources().getString(R.string.OK);
                        // The button labeled OK gets PolicyAgreeClickListener and the one labeled
                        // Cancel gets DismissClickListener.
                        builder.setCancelButton(strOK, new PolicyAgreeClickListener(PolicyCheckTask.this, userPolicyBean, alert, context, activity));
                        String strCancel = activity.getResources().getString(R.string.Cancel);
                        builder.setOkButton(strCancel, new DismissClickListener(PolicyCheckTask.this, alert));

                        alert.show();
                    }
                });
            } else {
                checkSubscriptionStatus(context, activity);
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GtRegistration.checkNetworkAndLogin(context, activity);
                }
            });
        }
    }

    /**
     * Reads NetworkChecker's networkAvailable flag; when it is false only checkNetworkAndLogin
     * runs. When true, a progress dialog is posted and loginWithAppId runs on the calling thread.
     */
    public final void checkSubscriptionStatus(final Context context, final Activity activity) {
        boolean isNetworkNormal = NetworkChecker.getInstance().networkAvailable;

        if (isNetworkNormal) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialogHelper();
                    progressDialog.createDialog(context, activity.getString(R.string.gt_info_check_dialog));
                    progressDialog.showDialog();
                }
            });

            String loginResult = ServerApi.getInstance().loginWithAppId(email, authToken, "");
            int resultCode;
            try {
                // Only a result of "0" counts as success; non-numeric text, or null, which also
                // makes parseInt throw NumberFormatException, becomes -1.
                resultCode = Integer.parseInt(loginResult);
            } catch (NumberFormatException e) {
                resultCode = -1;
            }

            if (resultCode == 0) {
                // On success the account is logged in with LoginType.MIN_4G, the permission flag
                // is stored and web permission updated before the UI is told loading ended.
                LoginManager.getInstance().loginService.loginWithAccount(email, authToken, LoginType.MIN_4G, "", false);

                BaseGlobalActivity.setPermissionGranted(context);
                GtRegistration.updateWebPermission();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissDialog();
                        settings.setAutoLogin(false);
                        CallbackRegistry.getInstance().notifyLoading(false);
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppDialogBuilder builder = new AppDialogBuilder(context);
                        final AlertDialog alert = builder.create();

                        builder.setTitle(context.getString(R.string.gtSubscribe));
                        // The subscription message is formatted with the fixed value 99.
                        builder.setMessage(String.format(context.getResources().getString(R.string.gtSubscribeMessage), 99));

                        //cancel button
                        builder.setCancelButton(context.getResources().getString(R.string.gtCancelNow), new DismissAndOpenClickListener(alert, context));
                        //ok button
                        builder.setOkButton(context.getString(R.string.gtSubscribeNow), new AsyncSubmitClickListener(context, activity, serviceId, alert));

                        // Touches outside do not close it, so one of the two buttons must be
                        // chosen.
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                        // The progress dialog closes only after the subscription dialog is on
                        // screen.
                        progressDialog.dismissDialog();
                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GtRegistration.checkNetworkAndLogin(context, activity);
                }
            });
        }
    }
}
