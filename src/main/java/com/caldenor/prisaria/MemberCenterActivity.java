/*
 * Shows a member account screen: profile, subscription status, point balance, ad option and the
 * list of devices bound to the account, with actions to remove a device, upload a profile picture,
 * redeem a serial and unsubscribe. onCreate builds the views through initViews, then
 * loadAccountData hands a "sync" task map to token validation while runSyncTask starts
 * MemberStatusUpdater on its own thread. BackgroundTask runs one named network job picked by the
 * "taskName" entry, stores the results in its own fields and in the activity's, and onPostExecute
 * switches on the same name to update the UI. A successful sync ends in refreshProfileViews, which
 * fills the profile views and calls refreshDeviceList. A "gt_coupon_redeem" broadcast reruns the
 * sync for as long as the activity is alive.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.core.api.ApiConfig;
import app.api.DeviceApi;
import app.core.api.GtApi;
import app.core.api.HttpClient;
import app.core.api.MemberApi;
import app.core.api.PermissionApi;
import app.core.auth.TokenValidator;
import app.config.AppPaths;
import app.crop.CommonDialogBuilder;
import app.network.DomainProvider;
import app.network.GtInfoPrefs;
import app.redeem.PrefsHelper;
import app.priviren.util.ResourceMapper;
import app.access.PermissionHelper;
import app.core.subscription.SubscriptionChecker;
import app.core.subscription.SubscriptionStore;
import app.prisaria.listeners.AdBalanceClickListener;
import app.prisaria.listeners.MemberCenterCloseClick;
import app.prisaria.listeners.LogoutConfirmClick;
import app.prisaria.listeners.MemberCancelClick;
import app.prisaria.listeners.MemberCenterLoginListener;
import app.prisaria.listeners.MemberCenterDismissClick;
import app.prisaria.listeners.OpenPtStoreListener;
import app.prisaria.listeners.MemberCenterDismissListener;
import app.core.ui.MemberSubscribeClickListener;
import app.core.ui.MemberSyncTokenCallback;
import app.prisaria.listeners.MemberCenterClearListener;
import app.core.ui.helper.MemberCenterHelper;
import app.core.ui.helper.TelecomMemberHelper;
import app.bookcase6.UiStyles;
import app.account.ProxyConfig;
import app.data.BindingStatusType;
import com.caldenor.member.LoginType;
import app.account.LoginManager;
import app.util.MapAsyncTask;
import app.util.AppUtils;
import app.util.AppUtilsKt;
import app.util.ViewUtils;
import app.util.DeviceInfo;
import app.util.ImageLoader;
import app.util.PermissionTool;
import app.util.ProgressDialogHelper;
import app.util.BugReportLogger;
import app.logging.ErrorLogger;
import app.bookcase6.FilePathResolver;

import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.view.DigestUnconnectView;
import com.caldenor.prisaria.view.PubuMenuSetting;
import com.caldenor.network.beans.BindingDeviceListBean;
import com.caldenor.network.beans.LastPermissionBean;
import com.caldenor.network.beans.MoreChannelListDetail;
import com.caldenor.network.beans.PermissionListBean;
import com.caldenor.network.beans.ProfileBean;
import com.caldenor.network.beans.sub.BindingDeviceDetail;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * Screen state lives in public fields so that the static helpers below and the listener classes,
 * which receive the activity, can read and replace views and results directly.
 */
public class MemberCenterActivity extends BasePubuActivity {
    /**
     * Set to the activity itself in onCreate; anything that reads it earlier sees null.
     */
    public Context context;
    public ImageView userIconView;
    public TextView userNameView;
    public TextView accountIdView;
    public TextView dueDateView;
    public TextView deviceNameView;
    public Button enterSerialButton;
    public LinearLayout contentLayout;
    public RelativeLayout loadingLayout;
    public SubscriptionStore store;
    public ProgressDialogHelper loadingDialog;

    /**
     * Supplies the stored account and password for the GT status query in every BackgroundTask,
     * and the account text shown for logins other than GT_SSO, Google and Facebook.
     */
    public GtInfoPrefs loginInfo;
    /**
     * The "setting" preferences file. LoginType, nickname, accessToken and accessToken_time are
     * read from it, and a successful sync writes nickname, account and icon back into it.
     */
    public SharedPreferences settings;
    public TextView subscribedView;
    /**
     * Rebuilt by each fully successful sync, with this device first. Delete buttons store a row
     * index into this list, and the delete result removes by that same index, so the list order
     * must match the rendered rows.
     */
    public List<BindingDeviceDetail> bindingDevices;
    public LayoutInflater inflater;
    public LinearLayout bindingManagerLayout;
    public TextView bindingManagerEmptyView;
    public ProgressDialogHelper serialCheckDialog;
    public ProgressDialogHelper deleteDeviceDialog;
    public ProgressDialogHelper picUploadDialog;

    public RelativeLayout backLayout;
    public RelativeLayout menuLayout;
    public RelativeLayout searchLayout;
    public RelativeLayout bookCaseLayout;
    public RelativeLayout bindingLayout;
    public DigestUnconnectView unconnectView;
    public ImageView adControlIcon;
    public ImageView uploadIconView;
    public RelativeLayout adControlLayout;
    public RelativeLayout pointLayout;
    public TextView currentPointView;
    public TextView myPointView;
    public String commentTempDir = AppPaths.rootPath + "/Comment_Temp/";
    /**
     * Path of the picture to upload. Request 301 sets it from the picker result, doInBackground's
     * "updatePic" branch reads it, and a cancelled request 302 clears it.
     */
    public String picPath;
    /**
     * Written on the background thread in the "sync" branch and read in onPostExecute;
     * lastPermissionResult below is filled the same way.
     */
    public com.caldenor.network.Result<PermissionListBean> permissionListResult;
    public com.caldenor.network.Result<LastPermissionBean> lastPermissionResult;
    /**
     * Set from the "Sub-Channel" flag in initViews; when it is false, appendChannelDescriptions
     * leaves the due-date text unchanged.
     */
    public boolean showSubChannel = true;

    public RelativeLayout telcomCancelLayout, tstarCancelLayout;

    public RelativeLayout gtUnsubscribeLayout, gtSubscribeLayout;
    public TextView couponExpireView;
    /**
     * Stays empty unless the region code is 1 and the profile call succeeded; only the exact value
     * "0" makes the sync pick the renewal variant of the status string.
     */
    public String renewalStatus = "";
    public TextView sidAmountView;
    public TextView titleView;
    public TextView serialTitleView;
    public TextView accountInfoTitleView;


    public SubscriptionChecker subscriptionChecker = new SubscriptionChecker();
    /**
     * Stored when the unsubscribe dialog is built so the dismiss and cancel listeners can reach
     * the dialog.
     */
    public AlertDialog cancelDialog;

    public MemberCenterHelper dialogHelper;
    public Toolbar toolbar;
    public Button unsubscribeButton;

    /**
     * Reacts to the "gt_coupon_redeem" broadcast registered in onCreate: it shows a loading dialog
     * the user cannot cancel, then starts both the status updater and a full account sync.
     */
    public BroadcastReceiver couponRedeemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadingDialog.createDialog(context, getResources().getString(R.string.loading));
            loadingDialog.showDialog();
            loadingDialog.setDialogCancelable(false);
            runSyncTask(MemberCenterActivity.this);
            loadAccountData();
        }
    };

    public View.OnClickListener unsubscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the GT unsubscribe layout is handled; clicks on other views that share this
            // listener do nothing.
            if (view.getId() == R.id.rlGtUnSubscribe) {
                MemberCenterActivity activity = MemberCenterActivity.this;
                MemberCenterActivity.showUnsubscribeDialog(activity, activity.context);
            }
        }
    };

    /**
     * The order here matters: context, inflater, loginInfo and settings must exist before
     * initViews, which reads settings and context, and the three progress dialogs must exist
     * before any BackgroundTask dismisses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadingDialog = new ProgressDialogHelper();
        inflater = LayoutInflater.from(this.context);
        loginInfo = new GtInfoPrefs(this.context);
        settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        PermissionHelper.checkPhoneStatePermission(this, ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuTelephone));
        // Creates the temporary comment folder under the app root; the mkdirs result is ignored,
        // so a folder that already exists is fine.
        new File(commentTempDir).mkdirs();
        store = new SubscriptionStore();
        dialogHelper = new MemberCenterHelper();
        initViews();

        MainApp mainApp = MainApp.instance;
        // The sliding menu's width is the screen width minus the value MainApp.dp(304) returns.
        initSlidingMenu(this, mainApp.spacing,
                mainApp.screenWidth - MainApp.dp(304),
                new PubuMenuSetting(this.context, this));

        serialCheckDialog = new ProgressDialogHelper();
        serialCheckDialog.createDialog(this.context, getResources().getString(R.string.dialog_serical_checking));

        deleteDeviceDialog = new ProgressDialogHelper();
        deleteDeviceDialog.createDialog(this.context, getResources().getString(R.string.dialog_delete_device));

        picUploadDialog = new ProgressDialogHelper();
        picUploadDialog.createDialog(this.context, getResources().getString(R.string.dialog_upload_user_pic));

        // Both start here and run independently: loadAccountData shows the loading state and
        // validates the token before the sync, while runSyncTask queues MemberStatusUpdater on a
        // separate thread with no ordering between them.
        loadAccountData();
        runSyncTask(this);
        IntentFilter intentFilter = new IntentFilter("gt_coupon_redeem");
        // Unregistered in onDestroy; until then, every coupon-redeem broadcast triggers a reload.
        registerReceiver(couponRedeemReceiver, intentFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initViews calls setContentView again, so every view field is replaced and its listeners
        // set again. loadAccountData then refills the new, empty layout.
        MainApp.instance.computeLayoutSizes();
        initViews();
        loadAccountData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (couponRedeemReceiver != null) {

            // Pairs with the registerReceiver call in onCreate.
            unregisterReceiver(couponRedeemReceiver);
        }
    }

    /**
     * Refreshes the point balance when the screen comes back to the front, for example after the
     * point store. The balance is read from the per-account ad preferences with -1 as the default,
     * and Math.max clamps it: a missing or negative balance shows as formatThousands(0).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (myPointView != null) {

            if (context != null) {
                if (LoginManager.getInstance().accountInfo != null) {

                    String personalKey = LoginManager.getInstance().accountInfo.userId;
                    myPointView.setText(String.valueOf(
                            AppUtils.formatThousands(Math.max(0L, PrefsHelper.readLongPreference("pubu_user_ad_pref", personalKey, context.getApplicationContext(), 0, "ad_user_balance", -1L)))));
                }
            }
        }
    }

    /**
     * Request 301 returns a picked image Uri that is resolved to a file path. Request 302 relies
     * on picPath having been set before that activity was launched. Result code 8888 is passed on
     * to this activity's caller, and request 100 with RESULT_OK forwards its data; both finish the
     * screen. handleActivityResult is reached after every branch, even after finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 301 && data != null) {
            Uri originUri = data.getData();
            picPath = FilePathResolver.resolvePath(this.context, originUri);
            // The resolver can return null, which is handled as "no file" and shows the
            // cannot-choose toast.
            File pic = picPath == null ? null : new File(picPath);
            if (pic != null && pic.exists()) {
                // Only pictures that pass the size check are uploaded; larger ones get a message
                // and no network call.
                if (isUnder2Mb(pic)) {
                    uploadUserPic();
                } else {
                    dialogHelper.showMessage(this.context, R.string.dialog_update_user_pic_size_error);
                }
            } else {
                Toast.makeText(this.context, this.context.getString(R.string.comment_cantChoose), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 302) {
            if (resultCode == RESULT_OK) {
                File pic = new File(picPath);
                if (pic.exists()) {
                    if (isUnder2Mb(pic)) {
                        uploadUserPic();
                    } else {
                        dialogHelper.showMessage(this.context, R.string.dialog_update_user_pic_size_error);
                    }
                }
            } else {
                // A cancelled result clears picPath so a later upload cannot pick up the stale
                // path.
                picPath = null;
            }
        } else if (resultCode == 8888) {
            setResult(8888);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK, data);
            finish();
        }

        handleActivityResult(resultCode, data);
    }

    /**
     * Integer division truncates at each step, so the limit is strictly under 2 MiB: 2,097,151
     * bytes gives 2047 KB, then 1 MB, and passes; 2,097,152 bytes gives 2048 KB, then 2 MB, and is
     * rejected.
     */
    public final boolean isUnder2Mb(File file) {
        return file.length() / 1024L / 1024L < 2L;
    }

    /**
     * The upload path is not put in the map; doInBackground reads picPath when it runs, so picPath
     * must stay unchanged until then.
     */
    public final void uploadUserPic() {
        picUploadDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("taskName", "updatePic");
        new BackgroundTask().runTask(param);
    }

    /**
     * The loading state shown here is hidden by refreshProfileViews, or in onPostExecute when the
     * sync fails or some result is unsuccessful.
     */
    public final void loadAccountData() {
        this.showLoading(true);

        HashMap<String, String> param = new HashMap<>();
        param.put("taskName", "sync");

        // MemberSyncTokenCallback receives the "sync" map, the same task name that
        // BackgroundTask's sync branch handles.
        new TokenValidator().validate(context, null, new MemberSyncTokenCallback(this, param));
    }

    /**
     * The content is made INVISIBLE rather than GONE, so it keeps its space in the layout while
     * the spinner shows.
     */
    public final void showLoading(boolean isLoading) {
        if (isLoading) {
            this.contentLayout.setVisibility(View.INVISIBLE);
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the two GT layouts is visible afterwards: true shows the unsubscribe layout,
     * false shows the subscribe layout.
     */
    public static void showUnsubscribeLayout(MemberCenterActivity activity, boolean show) {
        if (!show) {
            activity.gtSubscribeLayout.setVisibility(View.VISIBLE);
            activity.gtUnsubscribeLayout.setVisibility(View.GONE);
        } else {
            activity.gtSubscribeLayout.setVisibility(View.GONE);
            activity.gtUnsubscribeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The negative button keeps the subscription through MemberCenterDismissClick, and the
     * positive button goes ahead with cancelling through MemberCancelClick. The dialog is stored
     * in activity.cancelDialog before it is shown.
     */
    public static void showUnsubscribeDialog(MemberCenterActivity activity, Context context) {
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setDialogTitle(context.getString(R.string.gtCancel));
        builder.setDialogMessage(context.getString(R.string.gtCancelMessage));
        builder.setNegativeAction(context.getResources().getString(R.string.gtKeepSubscribe),
                new MemberCenterDismissClick(activity));
        builder.setPositiveAction(context.getResources().getString(R.string.gtKeepCancel),
                new MemberCancelClick(activity));
        (activity.cancelDialog = builder.create()).show();
    }

    /**
     * The OK button hands this dialog and the data string to LogoutConfirmClick; taps outside the
     * dialog do not close it.
     */
    public void showCancelDoneDialog(Context context, String data) {
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        AlertDialog dialog = builder.create();
        builder.setDialogTitle(context.getString(R.string.gtCancelDone));
        builder.setDialogMessage(context.getString(R.string.gtCancelDoneMessage));
        builder.setPositiveAction(context.getString(R.string.OK), new LogoutConfirmClick(this, dialog, data));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Uppercases the first letter of the text and the first letter after each whitespace, and
     * leaves every other character as it is. Non-letters neither count as the capital nor reset
     * the flag: "sm-g991b galaxy" becomes "Sm-g991b Galaxy", and "1abc" becomes "1Abc". Null or
     * empty input is returned as given.
     */
    public static String capitalizeWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        char[] chars = text.toCharArray();
        String result = "";
        boolean capitalizeNext = true;
        for (char ch : chars) {
            if (capitalizeNext && Character.isLetter(ch)) {
                result = result + Character.toUpperCase(ch);
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(ch)) {
                    capitalizeNext = true;
                }
                result = result + ch;
            }
        }
        return result;
    }

    /**
     * Only region code 1 uses the renewal-dependent strings: there, isRenewal true gives
     * MYBBStatusActiveInitYes and false gives MYBBStatusActiveInitNo. Region 0 and every other
     * code give BBStatusActiveInit.
     */
    public static int getStatusStringRes(Context context, boolean isRenewal) {
        int stringId = ProxyConfig.getRegionCode(context) == 1
                ? isRenewal ? R.string.MYBBStatusActiveInitYes : R.string.MYBBStatusActiveInitNo
                : R.string.BBStatusActiveInit;
        return ProxyConfig.getRegionCode(context) != 0 ? stringId : R.string.BBStatusActiveInit;
    }

    /**
     * Called after a fully successful sync. It looks each view up again with findViewById because
     * a configuration change may have replaced the layout, then fills the profile, status text and
     * device name, and finally rebuilds the device list.
     */
    public static void refreshProfileViews(MemberCenterActivity activity,
                                           com.caldenor.network.Result<LastPermissionBean> dueDateResult,
                                           boolean isRenewal) {
        activity.showLoading(false);

        // accountInfo must be set here, because iconUrl is read from it without a null check. The
        // image load is skipped when there is no URL, or when the activity was destroyed before
        // the background result arrived.
        if (LoginManager.getInstance().accountInfo.iconUrl != null && !activity.isDestroyed()) {
            ImageLoader.loadUrlWithPlaceholder(
                    activity.context,
                    LoginManager.getInstance().accountInfo.iconUrl,
                    activity.userIconView,
                    R.drawable.img_userpic_logout
            );
        }

        activity.userNameView = (TextView) activity.findViewById(R.id.txtUserName);
        String nickname = activity.settings.getString("nickname", "");
        activity.userNameView.setText(nickname);

        activity.accountIdView = (TextView) activity.findViewById(R.id.txtAccountId);
        activity.accountIdView.setText((LoginManager.getInstance().accountInfo == null) ? "" : LoginManager.getInstance().accountInfo.userAccount);

        activity.dueDateView = (TextView) activity.findViewById(R.id.txtPrisariaDueDate);
        activity.deviceNameView = (TextView) activity.findViewById(R.id.txtDeviceName);

        int stringId = getStatusStringRes(activity.context, isRenewal);
        // When PermissionTool.isChannelExpired("1") is true, the status string is formatted with
        // channel "1"'s end date as yyyy/MM/dd; otherwise the unbound text is used.
        String dueDate = PermissionTool.isChannelExpired("1") ?
                String.format(activity.getResources().getString(stringId), PermissionTool.getFormattedChannelEndDate("1", "yyyy/MM/dd")) :
                activity.getResources().getString(R.string.BBStatusUnbinded);

        // In region 0 an activity-type permission that has a name replaces that text. If
        // formatDate throws, the raw end value is used in the same template instead.
        if (ProxyConfig.getRegionCode(activity.context) == 0) {
            LastPermissionBean dueDateBean = dueDateResult.getResultBean();
            if (activity.dialogHelper.isActivityPermission(dueDateBean.getType()) && dueDateBean.getName() != null) {
                try {
                    dueDate = AppUtilsKt.formatDate(dueDateBean.getEnd());
                    dueDate = String.format(activity.getResources().getString(R.string.UserPubuActivityLog),
                            dueDate, dueDateBean.getDays(), dueDateBean.getName());
                } catch (Exception ex) {
                    dueDate = String.format(activity.getResources().getString(R.string.UserPubuActivityLog),
                            dueDateBean.getEnd(), dueDateBean.getDays(), dueDateBean.getName());
                }
            }
        }

        // The text is set even though the view is hidden, because appendChannelDescriptions reads
        // it back and appends to it.
        activity.dueDateView.setText(dueDate);
        activity.dueDateView.setVisibility(View.GONE);

        activity.subscribedView.setVisibility(View.VISIBLE);


        // When the model already begins with the manufacturer, only the model is capitalized;
        // otherwise the capitalized manufacturer is put in front. For example, manufacturer
        // "Google" and model "Pixel 7" give "Google Pixel 7".
        String modelName = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        if (modelName.startsWith(manufacturer)) {
            modelName = capitalizeWords(modelName);
        } else {
            modelName = capitalizeWords(manufacturer) + " " + modelName;
        }

        activity.deviceNameView.setText("裝置名稱 : " + modelName);
        activity.deviceNameView.setVisibility(View.VISIBLE);

        // A failure in the telecom check is logged and reported, and the rest of the refresh
        // carries on.
        try {
            if (TelecomMemberHelper.instance.isTelecomMember(activity.context) && PermissionTool.isChannelExpired("1")) {
                activity.telcomCancelLayout.setVisibility(View.VISIBLE);
                activity.unsubscribeButton.setVisibility(View.VISIBLE);
                activity.unsubscribeButton.setOnClickListener(new MemberCenterClearListener(activity));
            }
        }catch (Exception ex){
            ErrorLogger.logMessage("catch exception!");
            ErrorLogger.report(activity, ex);
            ex.printStackTrace();
        }

        activity.enterSerialButton = (Button) activity.findViewById(R.id.btnEnterSerial);
        activity.enterSerialButton.setText(R.string.EnterDigestCoupon);
        // GT_SSO, Google and Facebook logins show the account from LoginManager; any other login
        // type shows the stored loginInfo account with a fixed suffix appended.
        String loginType = activity.settings.getString("LoginType","");
        String account;
        if (loginType.equals("GT_SSO") || loginType.equals("GOOGLE") || loginType.equals("FACEBOOK")) {
            account = LoginManager.getInstance().accountInfo.userAccount;
        }
        else {
            account = activity.loginInfo.getAccount() + "@member.example";
        }
        activity.accountIdView.setText("帳號 : " + account);

        activity.enterSerialButton.setOnClickListener(new MemberCenterLoginListener(activity));
        // The callback passes the loaded channels to appendChannelDescriptions, so the due-date
        // text must already be set above.
        activity.dialogHelper.loadChannelPermissions(activity,
                channels -> activity.appendChannelDescriptions((ArrayList) channels));

        // Both views must be looked up before refreshDeviceList, which writes into them.
        activity.bindingManagerLayout = (LinearLayout) activity.findViewById(R.id.linearBindingManager);
        activity.bindingManagerEmptyView = (TextView) activity.findViewById(R.id.txtBindingManagerNull);
        activity.refreshDeviceList();
    }

    /**
     * For each entry that has channel permission, appends a newline and the formatted name and end
     * date to the text the view already shows: "A" with two permitted entries becomes "A\nX\nY".
     * Since it appends to the current text, it relies on refreshProfileViews having reset the text
     * first. It returns Unit so it can serve as the Kotlin callback.
     */
    public Unit appendChannelDescriptions(ArrayList<MoreChannelListDetail> result) {
        String resultString = dueDateView.getText().toString();
        if (result == null || result.isEmpty()) {
            dueDateView.setText(resultString);
            return Unit.INSTANCE;
        }
        StringBuilder outputString = new StringBuilder(resultString);
        if (!result.isEmpty()) {
            for (MoreChannelListDetail bean : result) {
                if (bean.isChannelPermission()) {
                    String endDate = bean.getDate();

                    String channelDescription = String.format(
                            context.getString(R.string.MemberCenterChannelDescription),
                            bean.getChannelListDetail().getChineseName(),
                            endDate);

                    if (showSubChannel) {
                        outputString.append("\n").append(channelDescription);
                    }
                }
            }
            resultString = outputString.toString();
        }
        dueDateView.setText(resultString);
        return Unit.INSTANCE;
    }

    /**
     * Removes all rows and inflates one per bound device, in list order. The empty message is
     * shown only when no row was added, which covers both a null list and an empty one.
     */
    public final void refreshDeviceList() {
        bindingManagerLayout.removeAllViews();
        boolean haveData = false;

        if (bindingDevices != null && bindingDevices.size() > 0) {
            for (int i = 0; i < bindingDevices.size(); i++) {
                haveData = true;
                final BindingDeviceDetail bindingDevice = bindingDevices.get(i);
                ViewGroup row = (ViewGroup) inflater.inflate(R.layout.member_device_list_row, null);

                TextView txtDeviceNameContent = (TextView) row.findViewById(R.id.txtDeviceNameContent);
                TextView txtDeviceDateContent = (TextView) row.findViewById(R.id.txtDeviceDateContent);
                TextView txtLastLoginContent = (TextView) row.findViewById(R.id.txtLastLoginContent);
                RelativeLayout btnDeleteDevice = (RelativeLayout) row.findViewById(R.id.btnDeleteDevice);
                TextView txtAppNameTitle = (TextView) row.findViewById(R.id.txtAppNameTitle);

                // The row whose device id matches this device gets the "current device" title.
                if (bindingDevice.getDeviceId().equals(
                        DeviceInfo.getDeviceId(context))) {
                    txtAppNameTitle.setText(
                            getResources().getString(R.string.txt_account_binding_manager_now_device));
                }

                txtDeviceNameContent.setText(bindingDevice.getDeviceName());

                // The binding and login values are epoch-millisecond strings; Long.parseLong
                // throws on anything non-numeric. They are formatted in the default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String bindingDate = formatter.format(new Date(Long.parseLong(bindingDevice.getBinding())));
                String lastLogin = formatter.format(new Date(Long.parseLong(bindingDevice.getLogin())));

                txtDeviceDateContent.setText(bindingDate);
                txtLastLoginContent.setText(lastLogin);

                // Only the row index is stored. The click reads it back and looks the device up in
                // the list as it is at click time.
                btnDeleteDevice.setTag("" + i);
                btnDeleteDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Integer.parseInt(v.getTag().toString());
                        final BindingDeviceDetail deleteDevice = bindingDevices.get(position);

                        deleteDeviceDialog.show();

                        HashMap<String, String> param = new HashMap<>();
                        param.put("taskName", "deleteDevice");
                        param.put("deviceId", deleteDevice.getDeviceId());
                        param.put("deviceType", deleteDevice.getType());
                        // The index goes with the task so onPostExecute can remove the same entry
                        // when the server accepts the delete.
                        param.put("position", "" + position);
                        new BackgroundTask().runTask(param);
                    }
                });

                bindingManagerLayout.addView(row);
            }
        }

        if (haveData) {
            bindingManagerEmptyView.setVisibility(View.GONE);
        } else {
            bindingManagerEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls setContentView, so every view field is replaced and its listeners are set again. It
     * needs settings and context already set. When there is no account info it returns early,
     * leaving the ad and point views unconfigured.
     */
    public final void initViews() {
        this.setContentView(R.layout.member_center_activity);
        tstarCancelLayout = (RelativeLayout) this.findViewById(R.id.rl_cancel_tstar_subcrice);
        loadingLayout = (RelativeLayout) findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar);
        contentLayout = (LinearLayout) findViewById(R.id.linearContent);
        userIconView = (ImageView) findViewById(R.id.imgUserIcon);
        uploadIconView = (ImageView) findViewById(R.id.img_upload_icon);
        uploadIconView.setVisibility(View.GONE);
        telcomCancelLayout = (RelativeLayout) this.findViewById(R.id.rl_cancel_telcom_subcribe);
        unsubscribeButton = (Button) this.findViewById(R.id.btnUnsubscribe);

        titleView = this.findViewById(R.id.txtTitle);
        backLayout = (RelativeLayout) this.findViewById(com.example.pubushow.R.id.btnBack);
        menuLayout = (RelativeLayout) this.findViewById(R.id.btnMenu);
        searchLayout = (RelativeLayout) this.findViewById(R.id.btnSearch);
        bookCaseLayout = (RelativeLayout) this.findViewById(R.id.btnBookCase);
        unconnectView = findViewById(com.caldenor.apt.priviren.R.id.unconnect_view);
        adControlIcon = findViewById(R.id.imgChkADControl);
        adControlLayout = findViewById(R.id.rlADControl);
        currentPointView = findViewById(R.id.tv_pt_currentPt);
        couponExpireView = findViewById(R.id.tvGtCouponExpirationDate);
        gtSubscribeLayout = (RelativeLayout) findViewById(R.id.rlGtSubscribe);
        sidAmountView = findViewById(R.id.tv_gt_sidandamount);
        pointLayout = findViewById(R.id.rl_pt_click);
        myPointView = findViewById(R.id.tv_my_pt);

        toolbar = findViewById(R.id.toolbar);
        gtUnsubscribeLayout = findViewById(R.id.rlGtUnSubscribe);
        bindingLayout = findViewById(R.id.rlBinding);
        serialTitleView = findViewById(R.id.txtSerialTitle);
        accountInfoTitleView = findViewById(R.id.txtAccountInfoTitle);
        gtUnsubscribeLayout.setOnClickListener(unsubscribeClickListener);
        toolbar.setBackgroundColor(getResources().getColor(R.color.gt_green));
        String loginType = settings.getString("LoginType","");
        // The unsubscribe layout is shown only for account logins, not for GT_SSO, Google or
        // Facebook.
        if (!loginType.equals("GT_SSO") && !loginType.equals("GOOGLE") && !loginType.equals("FACEBOOK")) {
            gtUnsubscribeLayout.setVisibility(View.VISIBLE);
        }
        serialTitleView.setText(getResources().getString(R.string.gt_service_setting));
        accountInfoTitleView.setText(getResources().getString(R.string.GtDigest));


        menuLayout.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.GONE);
        bookCaseLayout.setVisibility(View.GONE);

        this.titleView.setText(R.string.MemberCenterTitle);
        this.backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new MemberCenterCloseClick(this));

        // The tstar cancel layout is visible only for the NEW_TANWAN_STAR member type; a missing
        // account or member type hides it.
        if (LoginManager.getInstance().accountInfo != null && LoginManager.getInstance().accountInfo.memberType != null) {
            if (LoginManager.getInstance().accountInfo.memberType == LoginType.NEW_TANWAN_STAR) {
                ViewUtils.setVisibleOrGone(true, tstarCancelLayout);
            } else {
                ViewUtils.setVisibleOrGone(false, tstarCancelLayout);
            }
        } else {
            ViewUtils.setVisibleOrGone(false, tstarCancelLayout);
        }

        showSubChannel = DomainProvider.isEnabled(context, "Sub-Channel");

        unconnectView.setReloadListener(new MemberCenterDismissListener(this));

        if (LoginManager.getInstance().accountInfo == null) {
            return;
        }

        String personalKey = LoginManager.getInstance().accountInfo.userId;
        // The ad preference file is kept per account
        SharedPreferences sp = getApplicationContext().getSharedPreferences("pubu_user_ad_pref" + personalKey, Context.MODE_PRIVATE);
        // The ad option defaults to off when this account has no stored value.
        boolean isUserAdOn = sp.getBoolean("is_user_ad_on", false);
        UiStyles.setCheckBoxIcon(isUserAdOn, adControlIcon);

        // The ad option row follows subscriptionChecker, and the point row follows the "p-point"
        // flag.
        ViewUtils.setVisibleOrGone(subscriptionChecker.isAdControlEnabled(this), adControlLayout);
        ViewUtils.setVisibleOrGone(DomainProvider.isFlagOn(this,"p-point"), pointLayout);
        // Uses the same clamp as onResume: a missing balance (-1) shows as 0.
        myPointView.setText(String.valueOf(AppUtils.formatThousands(Math.max(0L, PrefsHelper.readLongPreference("pubu_user_ad_pref", personalKey, getApplicationContext(), 0, "ad_user_balance", -1L)))));

        adControlLayout.setOnClickListener(new AdBalanceClickListener(this, this, personalKey));

        pointLayout.setOnClickListener(new OpenPtStoreListener(this));
    }

    /**
     * Each call makes a new single-thread executor. shutdown lets the submitted task finish and
     * then ends the thread; nothing waits for the result.
     */
    public static void runSyncTask(MemberCenterActivity activity) {
        ExecutorService execSync = Executors.newSingleThreadExecutor();
        execSync.submit(new MemberStatusUpdater(activity));
        execSync.shutdown();
    }

    /**
     * One instance per job. The "taskName" entry picks the branch in both doInBackground and
     * onPostExecute, and the fields carry the results from the worker thread to the UI thread.
     */
    public class BackgroundTask extends MapAsyncTask {
        public final MemberCenterActivity activity = MemberCenterActivity.this;
        public com.caldenor.network.Result<BindingDeviceListBean> bindingDeviceResult;
        public com.caldenor.network.Result<ProfileBean> profileResult;
        public String deleteDeviceStatus;
        public String uploadPicStatus;
        public String serialStatus;
        public Map<String, String> taskParams = new HashMap<>();
        public String gtStatus = "";

        @Override
        public Boolean doInBackground(Map<String, String>... maps) {
            boolean success = false;
            // Only the first map is used, and it is cloned, so later changes to the caller's map
            // do not reach the task.
            Map map = taskParams = (Map) ((HashMap) maps[0]).clone();
            try {
                String taskName = (String) map.get("taskName");
                if (taskName.equals("sync")) {
                    // Restore the saved token when none is set
                    if (CommonBean.getToken().equals("")) {
                        // If no accessToken_time is stored, Long.valueOf("") throws, and the task
                        // ends with false through the catch below.
                        CommonBean.setTokenInfo(settings.getString("accessToken", ""),
                                Long.valueOf(settings.getString("accessToken_time", "")));
                    }
                    // A failed profile call ends the sync with false before any of the other calls
                    // are made.
                    if (!(profileResult = MemberApi.getInstance().getProfile()).isSuccess()) {
                        return Boolean.FALSE;
                    }
                    lastPermissionResult = PermissionApi.getInstance().getLastPermission();
                    permissionListResult = PermissionApi.getInstance().getPermissionList();
                    bindingDeviceResult = DeviceApi.getInstance().getBindingDevices("PRISARIA");
                } else if (taskName.equals("deleteDevice")) {
                    String deviceId = taskParams.get("deviceId");
                    String deviceType = taskParams.get("deviceType");
                    // The default stays if the call throws: an empty status shows no toast and
                    // removes no row in onPostExecute.
                    deleteDeviceStatus = "";
                    deleteDeviceStatus = DeviceApi.getInstance().deleteDevice(deviceId, deviceType);
                } else if (taskName.equals("updatePic")) {
                    // If the upload throws, "1" stays and onPostExecute shows the failure toast.
                    uploadPicStatus = "1";
                    uploadPicStatus = MemberApi.getInstance().uploadIcon(picPath);
                } else if (taskName.equals("checkSerical")) {
                    String serial = taskParams.get("serical");
                    // If redemption throws, "1" stays, which onPostExecute maps to the failed
                    // message followed by a reload.
                    serialStatus = "1";
                    serialStatus = PermissionApi.getInstance().redeemSerial(serial);
                } else if (taskName.equals("deletePic")) {
                    // Sends the literal string "null" as the icon path.
                    MemberApi.getInstance().uploadIcon("null");
                }
                // Runs for every task, but profileResult is set only by the sync branch, so only a
                // region-1 sync queries the isRenewal endpoint with the URL-encoded account.
                if (ProxyConfig.getRegionCode(MemberCenterActivity.this) == 1 && profileResult != null && profileResult.isSuccess()) {
                    String account = profileResult.getResultBean().getAccount();
                    renewalStatus = HttpClient.get("https://" + ApiConfig.host + "/api/mobile/3.0/isRenewal?email="
                            + URLEncoder.encode(String.valueOf(account), "UTF-8"), false);
                }
                String account = loginInfo.getAccount();
                String password = loginInfo.getPassword();
                // Every task queries the GT status with the stored account and password; if that
                // call throws, the task reports false even when its main call succeeded.
                gtStatus = GtApi.getInstance().getSubscriptionStatus(account, password);
                success = true;
            } catch (Exception ex) {
                ErrorLogger.logMessage("catch exception!");
                ErrorLogger.report(context, ex);
                ex.printStackTrace();
            }
            return success;
        }

        @Override
        public void onPostExecute(Boolean result) {
            Boolean success = (Boolean) result;
            super.onPostExecute(success);
            String taskName = taskParams.get("taskName");
            boolean isSync = taskName.equals("sync");
            boolean showUnconnect;
            if (!isSync || success) {
                int status = HttpClient.lastStatus;
                int code = HttpClient.lastCode;
                if (status == 200) {
                    showUnconnect = false;
                } else {
                    showUnconnect = true;
                }
            } else {
                showUnconnect = true;
            }
            ViewUtils.setVisibleOrGone(showUnconnect, unconnectView);
            unconnectView.updateUnConnectMessage();
            // A failed sync only hides the loading state; everything below is skipped.
            if (taskName.equals("sync") && !success) {
                showLoading(false);
            } else {
                String loginType = settings.getString("LoginType", "");
                MemberCenterActivity activity = MemberCenterActivity.this;
                activity.subscribedView = (TextView) activity.findViewById(R.id.txtPriviRenAlreadySubscribe);
                // gtStatus starts as "", which also counts as "not 0". A non-zero status shows the
                // redeem text and, except for GT_SSO, the subscribe layout with the monthly cost
                // and the stored GT_AMOUNT. A "0" status, or a Google or Facebook login, shows the
                // already-subscribed text.
                if (!gtStatus.equals("0") && !loginType.equals("GOOGLE") && !loginType.equals("FACEBOOK")) {
                    if (!loginType.equals("GT_SSO")) {
                        MemberCenterActivity.showUnsubscribeLayout(MemberCenterActivity.this, false);
                        StringBuilder builder = new StringBuilder()
                                .append(MemberCenterActivity.this.getString(R.string.gt_per_month_cost))
                                .append("");
                        String amount = GtInfoPrefs.Companion.getPrefs().getString("GT_AMOUNT", "");
                        builder.append(amount);
                        sidAmountView.setText(builder.toString());
                        gtSubscribeLayout.setOnClickListener(new MemberSubscribeClickListener(MemberCenterActivity.this));
                    }
                    subscribedView.setText(R.string.gtAlreadyRedeem);
                } else {
                    subscribedView.setText(R.string.gtAlreadySubscribe);
                }
                // The profile is applied only when all four results succeeded. It is stored in
                // settings and in LoginManager, permissions are saved to the database, and the
                // device list is rebuilt before refreshProfileViews.
                if (taskName.equals("sync") && success) {
                    com.caldenor.network.Result<ProfileBean> profile = this.profileResult;
                    if (profile != null && profile.isSuccess()) {
                        com.caldenor.network.Result<PermissionListBean> permissions = permissionListResult;
                        if (permissions != null && permissions.isSuccess()) {
                            com.caldenor.network.Result<BindingDeviceListBean> devices = this.bindingDeviceResult;
                            if (devices != null && devices.isSuccess()) {
                                com.caldenor.network.Result<LastPermissionBean> lastPermission = lastPermissionResult;
                                if (lastPermission != null && lastPermission.isSuccess()) {
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
                                    // Each value is committed separately and synchronously on the
                                    // UI thread.
                                    sharedPreferences.edit().putString("nickname", profile.getResultBean().getNickname())
                                            .commit();
                                    sharedPreferences.edit().putString("account", profile.getResultBean().getAccount())
                                            .commit();
                                    sharedPreferences.edit().putString("FBACCOUNT", profile.getResultBean().getAccount())
                                            .commit();
                                    sharedPreferences.edit().putString("icon", profile.getResultBean().getIcon()).commit();
                                    LoginManager.getInstance().accountInfo.nickname = this.profileResult.getResultBean().getNickname();
                                    LoginManager.getInstance().accountInfo.userAccount = this.profileResult.getResultBean().getAccount();
                                    LoginManager.getInstance().accountInfo.iconUrl = this.profileResult.getResultBean().getIcon();
                                    PermissionTool.savePermissionToDb(permissionListResult);
                                    ArrayList<BindingDeviceDetail> otherDevices = new ArrayList<>();
                                    BindingDeviceDetail currentDevice = new BindingDeviceDetail();
                                    bindingDevices = new ArrayList<>();
                                    BindingDeviceDetail[] data = this.bindingDeviceResult.getResultBean().getData();
                                    boolean foundCurrent = false;
                                    // The device matching this device's id is moved to the front.
                                    // If several match, the last one wins and the earlier matches
                                    // are dropped from the list.
                                    for (BindingDeviceDetail device : data) {
                                        if (device.getDeviceId().equals(DeviceInfo.getDeviceId(context))) {
                                            currentDevice = device;
                                            foundCurrent = true;
                                        } else {
                                            otherDevices.add(device);
                                        }
                                    }
                                    // This device is listed first
                                    if (foundCurrent) {
                                        bindingDevices.add(currentDevice);
                                    }
                                    bindingDevices.addAll(otherDevices);
                                    // A renewal status of "0" renders the renewal variant of the
                                    // status string; any other value, including an empty one,
                                    // renders the other.
                                    if (renewalStatus.equals("0")) {
                                        MemberCenterActivity.refreshProfileViews(activity, activity.lastPermissionResult, true);
                                        return;
                                    }
                                    MemberCenterActivity.refreshProfileViews(activity, activity.lastPermissionResult, false);
                                    return;
                                }
                            }
                        }
                    }
                    // On partial failure the status code, token time and two success flags are
                    // logged, and the loading state is hidden over the old content.
                    com.caldenor.network.Result<ProfileBean> profileForLog = this.profileResult;
                    com.caldenor.network.Result<PermissionListBean> permissionsForLog = permissionListResult;
                    BugReportLogger.log(activity, "user", "status" + HttpClient.lastStatus + " token info "
                            + CommonBean.getValidTime() + " profileResponse.isSuccess() "
                            + (profileForLog != null && profileForLog.isSuccess())
                            + " permissionsResponse.isSuccess() "
                            + (permissionsForLog != null && permissionsForLog.isSuccess()));
                    showLoading(false);
                } else if (taskName.equals("deleteDevice")) {
                    deleteDeviceDialog.dismiss();
                    int messageId;
                    // Only "0", "6" and "10" map to a message; any other status shows no toast.
                    if (this.deleteDeviceStatus.equals("0")) {
                        messageId = R.string.dialog_delete_device_success;
                    } else if (this.deleteDeviceStatus.equals("6")) {
                        messageId = R.string.dialog_delete_device_blocked;
                    } else if (this.deleteDeviceStatus.equals("10")) {
                        messageId = R.string.dialog_delete_device_notexisted;
                    } else {
                        messageId = 0;
                    }
                    if (messageId != 0) {
                        Toast.makeText(context, getResources().getString(messageId), Toast.LENGTH_SHORT).show();
                    }
                    // For these three statuses the row is removed locally, if the index is still
                    // within the list. When the status is "0" and the removed device is this one,
                    // the account's binding status becomes NO_BINDING.
                    if (this.deleteDeviceStatus.equals("10") || this.deleteDeviceStatus.equals("6")
                            || this.deleteDeviceStatus.equals("0")) {
                        int position = Integer.parseInt(taskParams.get("position"));
                        if (bindingDevices.size() != 0 && bindingDevices.size() > position) {
                            if (this.deleteDeviceStatus.equals("0") && bindingDevices.get(position).getDeviceId()
                                    .equals(DeviceInfo.getDeviceId(context))) {
                                LoginManager.getInstance().accountInfo.setBindingStatus(BindingStatusType.NO_BINDING);
                            }
                            bindingDevices.remove(position);
                            refreshDeviceList();
                        }
                    }
                } else if (taskName.equals("updatePic")) {
                    ProgressDialogHelper dialog = picUploadDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Only "0" counts as success and triggers a reload that shows the new picture.
                    if (uploadPicStatus.equals("0")) {
                        Toast.makeText(context,
                                getResources().getString(R.string.dialog_upload_user_pic_success),
                                Toast.LENGTH_SHORT).show();
                        loadAccountData();
                    } else {
                        Toast.makeText(context,
                                getResources().getString(R.string.dialog_upload_user_pic_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (taskName.equals("checkSerical")) {
                    ProgressDialogHelper dialog = serialCheckDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Each listed status shows its message and reloads; an unknown status shows
                    // the failure message without reloading.
                    if (serialStatus.equals("0")) {
                        dialogHelper.showMessage(context, R.string.dialog_serical_success);
                        loadAccountData();
                    } else if (serialStatus.equals("1")) {
                        dialogHelper.showMessage(context, R.string.dialog_serical_failed);
                        loadAccountData();
                    } else if (serialStatus.equals("2")) {
                        dialogHelper.showMessage(context, R.string.dialog_serical_available);
                        loadAccountData();
                    } else if (serialStatus.equals("6")) {
                        dialogHelper.showMessage(context, R.string.dialog_serical_blocked);
                        loadAccountData();
                    } else if (serialStatus.equals("9")) {
                        dialogHelper.showMessage(context, R.string.dialog_serical_invalid);
                        loadAccountData();
                    } else if (serialStatus.equals("10")) {
                        dialogHelper.showMessage(context, R.string.dialog_serical_format_error);
                        loadAccountData();
                    } else {
                        dialogHelper.showMessage(context, R.string.dialog_serical_failed);
                    }
                } else if (taskName.equals("deletePic")) {
                    // After the icon is cleared, the account data is reloaded.
                    loadAccountData();
                }
            }
        }
    }

    /** Toggles the per-account ad option (read by AdBalanceClickListener), as SettingActivity's adHelper. */
    public elmetec.AdManager adBookHelper = new elmetec.AdManager();
}
