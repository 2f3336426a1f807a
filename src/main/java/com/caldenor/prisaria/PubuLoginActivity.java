/*
 * Login and registration screen that switches a single layout between a plain login form, a
 * library login form and a register form by toggling view visibility, with a grid of further login
 * types built from the domain's configured list. Account and password logins are queued on a
 * single-thread executor as LoginRunnable jobs whose results come back through
 * LoginResultRunnable. Google, Yahoo and telco results arrive in onActivityResult, Weibo results
 * in WeiboAuthListener, and login-manager messages in the handler. The handler sets
 * memberStateChanging so the next member-state broadcast does not show success a second time.
 * Registration chains RegisterTask runs: nickname check, then email check, then the register call.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.member.LoginType;
import com.caldenor.member.YahooLoginActivity;
import com.caldenor.network.beans.sub.LibraryDetail;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.account.ProxyConfig;
import elmetec.AdManager;
import app.api.LibraryApi;
import app.api.ServerApi;
import telco.CarrierService;
import telco.CelcomProvider;
import parser.JsonListParser;
import app.common.MapFactory;
import app.checkout.AccountDialogs;
import app.checkout.CancelListener;
import app.checkout.ConfirmDismissListener;
import app.checkout.ConfirmInputListener;
import app.checkout.ItemSelectListener;
import app.checkout.ListDismissListener;
import app.checkout.LoginClickListener;
import app.dialog.EditTextUtils;
import app.prisaria.listeners.PubuLoginCloseSpan;
import app.prisaria.listeners.PubuLoginDismissListener;
import app.prisaria.listeners.LoginProviderList;
import app.prisaria.listeners.WeiboLogHelper;
import app.prisaria.listeners.LoginButtonListener;
import app.prisaria.listeners.LoginCloseListener;
import app.prisaria.listeners.LoginConnectionFailedListener;
import app.prisaria.listeners.LoginResultCallback;
import app.prisaria.listeners.LoginResultTask;
import app.prisaria.listeners.LoginSuccessToast;
import app.prisaria.listeners.LoginThenRunnable;
import app.prisaria.listeners.PubuLoginRefreshTask;
import app.prisaria.listeners.PubuLoginResultCallback;
import app.prisaria.listeners.StringLogHelper;
import app.prisaria.listeners.WeiboScreenNameTask;
import notify.LoginPresenter;
import notify.LoginView;
import notify.LoginController;
import notify.SwitchLocationLogTask;
import mobile.UMobileProvider;
import app.network.DomainProvider;
import app.access.PermissionHelper;
import app.priviren.util.ResourceMapper;
import account.BackgroundCacheTask;
import account.SubscribeManager;
import account.TstarLoginFlow;
import app.bookcase6.UiStyles;
import telco.DigiProvider;
import app.util.AnalyticsTracker;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.DeviceInfo;
import app.util.DialogManager;
import app.util.MapAsyncTask;
import app.util.PermissionTool;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.epub.MultiTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Implements LoginView so the LoginController built in onCreate can hold this activity as its
 * view.
 */
public class PubuLoginActivity extends FragmentActivity implements LoginView {
    public static final int DEFAULT_CODE = 0;
    /**
     * Grid of login-type icons; its adapter is rebuilt whenever the mode changes, and each
     * position stands for the item at that index in the list buildLoginTypes returns.
     */
    public HeightGridView loginTypeGrid;
    /**
     * Set to this activity in onCreate; it is null before that, which the handler checks for.
     */
    public Context context;
    public String tag = "LoginActivity";
    public BaseGlobalToolBar titleBar;
    public TextView titleText;
    public EditText libraryAccountEdit;
    public View domainLayout;

    public View loginInputLayout;
    public View forgetPasswordView;
    public EditText passwordEdit;
    public View registerLayout;
    public View registerView;

    public TextView forgetPasswordText;
    public Spinner librarySpinner;
    /**
     * This layout's visibility serves as the library-mode flag: the back button, the enter key,
     * the Google result and the login result all test it.
     */
    public View libraryLayout;
    public View tstarPayLayout;
    public TextView loginTypeTitle;
    /**
     * Filled by libraryLoader on a background thread; it stays null until loading finishes, or for
     * good if loading fails, and library mode will not open while it is null.
     */
    public ArrayList<LibraryDetail> libraryDetails;

    public EditText nicknameEdit;
    public ImageView nicknameCheck;

    public EditText emailEdit;
    public ImageView emailCheck;

    public EditText passwordRegisterEdit;
    public ImageView passwordCheck;

    public ImageView termsCheckBox;
    public String termsText = "";
    public String privacyText = "";
    /**
     * Both titles are filled in setupTerms and shown as the drawer title when the matching link is
     * tapped.
     */
    public String termsTitle = "";
    public String privacyTitle = "";

    public Button registButton;
    public TextView alreadyRegisteredText;
    public TextInputLayout libraryInputLayout;
    public TextInputLayout accountInputLayout;
    public EditText accountEdit;
    public LinearLayout accountLayout;
    public LinearLayout loginTypeLayout;
    public View accountLine;
    public GoogleApiClient googleApiClient;
    public View passwordLine;

    /**
     * Starts as agreed; the check box flips it, and isTermsAgreed stops registration and carrier
     * sign-up while it is false.
     */
    public boolean termsAgreed = true;

    /**
     * Holds the dialogs opened for forgot-password, the carrier notice and carrier choice, so
     * onDestroy can dismiss them together.
     */
    public AccountDialogs loginDialogs = new AccountDialogs();

    /**
     * Single-thread executor for login and account jobs, so jobs run one at a time in submit
     * order; ensureExecutor creates it lazily and again after a shutdown.
     */
    public ExecutorService executor = null;
    /**
     * Checked on every handler message; when its flag is on and login info exists, a MultiTask
     * runs on its own executor.
     */
    public AdManager memberHelper = new AdManager();
    /**
     * Id of the library whose display name matches the spinner selection; it is reset to empty
     * before each lookup, so a name with no match gives an empty id.
     */
    public String libraryId;
    public String libraryName;

    /**
     * Created in onCreate as a LoginController; LoginResultRunnable casts it back to that class.
     */
    public LoginPresenter loginPresenter;

    /**
     * On a member-state broadcast, success is shown only when login info exists and no handler
     * message has just set memberStateChanging; the flag is cleared either way, so only the first
     * broadcast after each handler message is skipped.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            BugReportLogger.debug("", " onReceive action = " + action);
            if (action.equals("action_member_state_change")) {
                if (LoginManager.getInstance().hasLoginInfo(mContext) && !memberStateChanging) {
                    if (handleAllDenied(mContext)) return;
                    showLoginSuccess(PubuLoginActivity.this, mContext);
                }
                if (memberStateChanging) {
                    memberStateChanging = false;
                }
            }
        }
    };

    public ScrollView slidingScroll;
    public SlidingDrawer slidingDrawer;
    public RelativeLayout closeButton;
    public TextView slidingTitle;
    public TextView slidingContent;

    public ProgressDialogHelper loadingDialog;
    public TextView infoTextView;

    /**
     * weibo login
     */
    public SsoHandler weiboSsoHandler;
    /**
     * wb access token
     */
    public Oauth2AccessToken weiboToken;

    /**
     * Shared click handler for the forgot-password link, the back button and the register button,
     * chosen by view id.
     */
    public View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.forgetPassword) {
                // With the MY login option the dialog asks for a phone number, otherwise for an
                // account, which ForgotPasswordClickListener sends on the Send button.
                if (JsonListParser.isMyLoginOption(PubuLoginActivity.this)) {
                    // phone number input for MY members
                    Context viewContext = v.getContext();
                    AccountDialogs dialogs = loginDialogs;
                    PubuLoginCallback callback = new PubuLoginCallback(PubuLoginActivity.this, viewContext);
                    LayoutInflater inflater = LayoutInflater.from(viewContext);
                    app.crop.PubuDialogBuilder unused = null;
                    app.crop.PubuDialogBuilder phoneDialogBuilder = new app.crop.PubuDialogBuilder(viewContext);
                    View phoneInputView = inflater.inflate(R.layout.forgotpassword_input_dialog, null);
                    EditText phoneEdit = (EditText) phoneInputView.findViewById(R.id.editSerical);
                    phoneEdit.setHint("+601XXXXXXXX");
                    phoneEdit.setText("+60");
                    // The cursor is placed after the three prefix characters, so typing continues
                    // after "+60".
                    phoneEdit.setSelection(3);
                    ((TextView) phoneInputView.findViewById(R.id.txtTip)).setText(R.string.enter_your_phone_number);
                    phoneDialogBuilder.addCustomContent(phoneInputView);
                    phoneDialogBuilder.setCancelButton(viewContext.getResources().getString(R.string.Cancel),
                            new CancelListener(dialogs));
                    phoneDialogBuilder.setOkButton(viewContext.getResources().getString(R.string.OK),
                            new ConfirmInputListener(dialogs, phoneEdit, viewContext, callback));
                    (dialogs.forgetPasswordDialog = phoneDialogBuilder.create()).show();
                } else {
                    final LayoutInflater factory = LayoutInflater.from(context);
                    final app.crop.PubuDialogBuilder forgetDialogBuilder = new app.crop.PubuDialogBuilder(context);
                    final View forgetInputDialogView = factory.inflate(R.layout.forgotpassword_input_dialog, null);
                    forgetDialogBuilder.setTitle(PubuLoginActivity.this.getString(R.string.forgotpassword_dialog_title));
                    final EditText forgetEditText = (EditText) forgetInputDialogView.findViewById(R.id.editSerical);
                    forgetDialogBuilder.addCustomContent(forgetInputDialogView);
                    forgetDialogBuilder.setCancelButton(getResources().getString(R.string.Cancel),
                            new PubuLoginDismissListener(PubuLoginActivity.this));
                    forgetDialogBuilder.setOkButton(getResources().getString(R.string.Send),
                            new ForgotPasswordClickListener(PubuLoginActivity.this, forgetEditText));
                    forgetDialog = forgetDialogBuilder.create();
                    forgetDialog.show();
                }

            } else if (v.getId() == com.example.pubushow.R.id.btnBack) {
                // Back steps out one level: from the library form to the login form, from register
                // mode to the login form, and from the plain login form it closes the activity.
                if (libraryLayout.getVisibility() == View.VISIBLE)
                    showLoginInput();
                else if (registerLayout.getVisibility() == View.GONE)
                    finish();
                else
                    toggleRegisterMode();
            }
            // The register button flips between the login form and the other-login-types view.
            if (v.getId() == R.id.btnRegister) {
                toggleRegisterMode();
            }
        }
    };

    public AlertDialog forgetDialog = null;

    public Dialog registDialog;
    /**
     * key pad "ENTER"
     */
    public TextView.OnEditorActionListener enterKeyListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Editor actions that arrive without a KeyEvent are ignored, so only an Enter key-down
            // starts a login.
            if (event == null)
                return false;
            if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {// if enter triggered
                // Same lookup as getSelectedLibrary: the id comes from matching the spinner text
                // to a LibraryDetail name, the last match wins, and no match leaves an empty id
                // that is still sent to login.
                if (libraryLayout.getVisibility() == View.VISIBLE) {
                    String name = librarySpinner.getItemAtPosition(librarySpinner.getSelectedItemPosition()).toString();
                    libraryId = "";
                    for (LibraryDetail detail : libraryDetails) {
                        if (detail.getChineseName().equals(name)) {
                            libraryId = detail.getId();
                            libraryName = detail.getChineseName();
                        }
                    }
                    login(libraryAccountEdit.getText().toString(), passwordEdit.getText().toString(), LoginType.LIBRARY, libraryId);
                } else {
                    login(accountEdit.getText().toString(), passwordEdit.getText().toString(), LoginType.GENERAL, "");
                }
            }
            // Returning false lets the field keep its default handling of the action.
            return false;
        }
    };

    public TstarLoginFlow tstarLogin = new TstarLoginFlow();

    /**
     * Fetches the library list once, started at the end of onCreate on a plain thread; a failure
     * is only printed and leaves libraryDetails null.
     */
    public Runnable libraryLoader = new Runnable() {
        @Override
        public void run() {
            try {
                libraryDetails = LibraryApi.getInstance().getLibraries();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set to true at the start of every handler message and cleared by the next member-state
     * broadcast.
     */
    public boolean memberStateChanging = false;

    /**
     * Built on the looper of the constructing thread, which for an activity field is the main
     * thread, so handleMessage may touch views. onCreate gives this handler to LoginManager.init.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (memberHelper.isAdxOn(context) && LoginManager.getInstance().hasLoginInfo(context)) {
                AdManager adManager = memberHelper;
                PubuLoginResultCallback completeCallBack = new PubuLoginResultCallback(PubuLoginActivity.this, context);
                ExecutorService adExecutor = Executors.newSingleThreadExecutor();
                // Each message gets a new single-thread executor; shutdown after submit still lets
                // the submitted task run to its end.
                adExecutor.submit(new MultiTask(adManager, context, (app.callback.ResultCallback<Boolean, Object>) completeCallBack::invoke));
                adExecutor.shutdown();
            }

            // 切帳號間書架畫面處理
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE);
                // The singleton is created here if nothing has set it yet.
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager syncManager = ContentSyncManager.instance;
                // The lock flag is stored per account under "bookcaseLock" plus the account name,
                // defaulting to false; for an account named reader1 the key is
                // "bookcaseLockreader1".
                syncManager.busy = sp.getBoolean("bookcaseLock" + LoginManager.getInstance().getAccountName(), false);

                Context bc = PubuLoginActivity.this.context;
                ExecutorService cacheExecutor = Executors.newSingleThreadExecutor();
                cacheExecutor.submit(new BackgroundCacheTask(bc, 1));
                cacheExecutor.shutdown();
            }

            // Set before the switch so the member-state broadcast that follows does not show
            // success again.
            memberStateChanging = true;
            switch (msg.what) {
                // 9999 shows success; 9586 only dismisses the loading dialog; 9587 dismisses it,
                // presses back and shows success; 9588 dismisses it and shows success. An
                // all-denied state returns before any success is shown, and other codes do nothing
                // more.
                case 9999:
                    if (handleAllDenied(PubuLoginActivity.this.context)) return;
                    showLoginSuccess(PubuLoginActivity.this, PubuLoginActivity.this.context);
                    break;

                case 9586:
                    loadingDialog.dismissDialog();
                    break;

                case 9587:
                    loadingDialog.dismissDialog();
                    if (handleAllDenied(PubuLoginActivity.this.context)) return;
                    // performClick runs buttonListener's back branch, which leaves the library or
                    // register form, and from the plain login form finishes the activity.
                    findViewById(com.example.pubushow.R.id.btnBack).performClick();
                    showLoginSuccess(PubuLoginActivity.this, PubuLoginActivity.this.context);
                    break;

                case 9588:
                    loadingDialog.dismissDialog();
                    if (handleAllDenied(PubuLoginActivity.this.context)) return;
                    showLoginSuccess(PubuLoginActivity.this, PubuLoginActivity.this.context);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Highlights the close button while it is pressed and clears the color on up or cancel;
     * returning false lets the click listener still fire.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(0);
            } else {
                v.setBackgroundColor(context.getResources().getColor(R.color.action_bar_hightlight));
            }
            return false;
        }
    };

    /**
     * telecom login dialog
     */
    public AlertDialog telecomDialog;

    /**
     * Dismisses loading and shows the success toast; only in the default region (code 0) does it
     * also fetch the chosen digest categories, the same follow-up LoginResultRunnable starts.
     */
    public static void showLoginSuccess(PubuLoginActivity pubuLoginActivity, Context context) {
        pubuLoginActivity.loadingDialog.dismissDialog();
        ToastUtils.showToast(context, pubuLoginActivity.getResources().getString(R.string.loingsuccess), 10);
        boolean isDefaultRegion = ProxyConfig.getRegionCode(context) == 0;
        if (isDefaultRegion) {
            app.digest.DigestCategoryStore f2mTask = new app.digest.DigestCategoryStore(pubuLoginActivity, 11);
            f2mTask.fetchChosenCategories(new LoginResultCallback(pubuLoginActivity, pubuLoginActivity));
        }
    }

    /**
     * Returns true when there is an error, false when both passwords are fine. Rules are checked
     * in order and the first failure shows one toast: new password not empty, 6 to 20 letters,
     * digits or hyphens, confirmation not empty, both equal. Example: "abc12" fails on length and
     * returns true; "abc123" twice returns false.
     */
    public static boolean checkPassword(PubuLoginActivity activity, Context context, String rePassword, String newPassword) {
        boolean isErr = true;
        if (newPassword.equals("")) {
            ToastUtils.showToast(context, activity.getResources().getString(R.string.dialog_password_error), 10);
        } else if (!Pattern.compile("^[A-Za-z0-9-]{6,20}$").matcher(newPassword).matches()) { //Not a-z A-Z 0-9 string or length is not between 6~20
            ToastUtils.showToast(context, activity.getResources().getString(R.string.dialog_password_error), 10);
        } else if (rePassword.equals("")) {
            ToastUtils.showToast(context, activity.getResources().getString(R.string.enter_password_again), 10);
        } else if (!newPassword.equals(rePassword)) {
            ToastUtils.showToast(context, activity.getResources().getString(R.string.password_authentication_failed), 10);
        } else {
            isErr = false;
        }
        return isErr;
    }

    /**
     * Submits a SwitchLocationLogTask with sn and the cached domain on a one-shot executor;
     * nothing is submitted when no context is cached or the domain is empty. RegisterTask calls it
     * with the email just registered.
     */
    public static void submitLoginToken(PubuLoginActivity activity, String sn) {
        Context cachedContext = DomainProvider.cachedContext;
        String domain;
        if (cachedContext != null) {
            DomainProvider.loadDomain(DomainProvider.cachedDomain, cachedContext);
            domain = DomainProvider.cachedDomain;
        } else {
            domain = "";
        }
        if (!domain.isEmpty()) {
            Context context = activity.context;
            ExecutorService logExecutor = Executors.newSingleThreadExecutor();
            logExecutor.submit(new SwitchLocationLogTask(sn, domain, context));
            logExecutor.shutdown();
        }
    }

    /**
     * Returns false and shows the info-error dialog when the terms box is unchecked; callers stop
     * on false.
     */
    public static boolean isTermsAgreed(PubuLoginActivity activity) {
        boolean isInfoOK = true;
        if (!activity.termsAgreed) {
            isInfoOK = false;
            DialogManager.getInstance().showResDialog(activity.context, 0, R.string.dialog_info_error,
                    R.string.btn_ok, 0, null, null);
        }
        return isInfoOK;
    }

    /**
     * Maps a tapped position of the telecom choice grid (the login types as buildLoginTypes sorts
     * them) to a LoginType. The carrier list below is filtered exactly as the buttons are.
     */
    public static LoginType getTelecomType(PubuLoginActivity activity, Context context, int carrierIndex) {
        ArrayList<String> types = DomainProvider.getLoginTypes(context);
        // Carrier types are removed only when subscription is not blocked and an operator is
        // present, and then only for a carrier whose operator code the device lacks; e.g. [digi,
        // celcom] on a device with only the code checked for celcom leaves [celcom].
        if (!SubscribeManager.instance.isSubscribeBlocked(context) && !DeviceInfo.getOperator().equals("")) {
            if (!DeviceInfo.hasSubscriptionOperator(context, "50219")
                    && types.contains("celcom")) {
                types.remove("celcom");
            }

            if (!DeviceInfo.hasSubscriptionOperator(context, "50218")
                    && types.contains("u-mobile")) {
                types.remove("u-mobile");
            }

            if (!DeviceInfo.hasSubscriptionOperator(context, "50216")
                    && types.contains("digi")) {
                types.remove("digi");
            }
        }

        // order of the telecom buttons: digi, celcom, u-mobile
        ArrayList<String> buttonIDList = new ArrayList<String>();
        // Three passes copy the remaining carrier types in a fixed order, whatever their order in
        // the configured list.
        for (String buttonID : types) {
            if (buttonID.equals("digi")) {
                buttonIDList.add(buttonID);
            }
        }
        for (String buttonID : types) {
            if (buttonID.equals("celcom")) {
                buttonIDList.add(buttonID);
            }
        }
        for (String buttonID : types) {
            if (buttonID.equals("u-mobile")) {
                buttonIDList.add(buttonID);
            }
        }

        // Falls back to CELCOM when the tapped type is no carrier that remains. carrierIndex must
        // be within the grid's list.
        LoginType telecomType = LoginType.CELCOM;
        // The position is looked up in the full, unfiltered type list. Example: if the item there
        // is named "digi" and digi survived the filter, DIGI is returned; "celcom", or any name
        // not in buttonIDList, returns CELCOM.
        String buttonID = activity.buildLoginTypes(DomainProvider.getLoginTypes(context)).get(carrierIndex).name;
        if (buttonIDList.contains(buttonID)) {
            if (buttonID.equals("u-mobile")) {
                telecomType = LoginType.UMOBILE;
            } else if (!buttonID.equals("celcom") && buttonID.equals("digi")) {
                telecomType = LoginType.DIGI;
            }
        }
        return telecomType;
    }

    /**
     * First select UMobile, CELCOM or DIGI
     */
    public static void startRegistration(PubuLoginActivity activity, Context context, String account, CarrierService telecomType) {
        // Shows a waiting dialog and queues AccountCheckRunnable on the shared executor; nothing
        // in this method dismisses the dialog.
        activity.loadingDialog.createDialog(activity, activity.getResources().getString(R.string.loading_wait));
        activity.loadingDialog.showDialog();
        activity.ensureExecutor();
        activity.executor.submit(new AccountCheckRunnable(activity, telecomType, account, context));
    }

    /**
     * Does nothing when either argument is null; it clears focus first, then hides the soft input
     * for the view's window with flag 2, the value of InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public static void hideKeyboard(Context context, View view) {
        BugReportLogger.debug("", "hideKeyboardFrom");
        if (view != null && context != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 2);
        }
    }

    /**
     * Used when the registration password is not 6 to 20 characters long: shows the error dialog,
     * moves focus back to the password field and hides its check mark.
     */
    public final void showPasswordError() {
        DialogManager.getInstance().showResDialog(this.context, 0, R.string.dialog_password_error,
                R.string.btn_ok, 0, null, null);
        passwordRegisterEdit.requestFocus();
        passwordCheck.setVisibility(View.GONE);
    }

    /**
     * Wires the agree check box and turns the terms and privacy names in the info text into links
     * that open the sliding drawer with the matching rule text. onCreate calls it a second time
     * outside the default region, after the stub has put in new check box and text views, so the
     * listeners go onto the views now on screen.
     */
    public final void setupTerms() {
        termsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is chosen from the old value, then the flag flips.
                if (termsAgreed)
                    termsCheckBox.setImageResource(R.drawable.check_off);
                else
                    termsCheckBox.setImageResource(R.drawable.check_on);
                termsAgreed = !termsAgreed;
            }
        });
        termsTitle = getResources().getString(R.string.termsOfUse);
        privacyTitle = getResources().getString(R.string.privacy);
        ArrayList<AppUtils.SpanItem> spanItems = new ArrayList<AppUtils.SpanItem>();
        AppUtils.SpanItem spanItem = new AppUtils.SpanItem();
        spanItem.textResId = R.string.termsOfUse;
        spanItem.span = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                slidingTitle.setText(termsTitle);
                slidingContent.setText(R.string.pubu_rule1);
                slidingDrawer.animateOpen();
                slidingScroll.scrollTo(0, 0);
                // Open dialogs are dismissed so the drawer can be seen; runOnUiThread called from
                // a click is already on the UI thread, so PubuLoginRefreshTask runs at once.
                DialogManager.getInstance().dismissAll();
                runOnUiThread(new PubuLoginRefreshTask(PubuLoginActivity.this));
            }

        };
        spanItems.add(spanItem);

        spanItem = new AppUtils.SpanItem();
        spanItem.textResId = R.string.privacy;
        spanItem.span = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                slidingTitle.setText(privacyTitle);
                slidingContent.setText(R.string.pubu_rule2);
                slidingDrawer.animateOpen();
                slidingScroll.scrollTo(0, 0);
                DialogManager.getInstance().dismissAll();
                runOnUiThread(new PubuLoginRefreshTask(PubuLoginActivity.this));
            }

        };
        spanItems.add(spanItem);

        // The format string receives the terms and privacy names, the same texts the two span
        // items refer to by resource id.
        String termsAndPrivacyFormat = getString(R.string.termsOfUseAndPrivacyFormat);
        String termsAndPrivacy = String.format(termsAndPrivacyFormat, getString(R.string.termsOfUse), getString(R.string.privacy));
        UiStyles.setStyledText(context, infoTextView, termsAndPrivacy, spanItems);
    }

    /**
     * alert to reenter account or password
     */
    public final void showAccountFormatError() {
        DialogManager.getInstance().showDialog(this, getResources().getString(R.string.app_name),
                getResources().getString(R.string.account_password_format_error),
                getResources().getString(R.string.OK), null, null, null);

    }

    /**
     * Opens the carrier sign-up notice unless one is already showing, so repeated taps do not
     * stack dialogs; the sign-up button goes through LoginClickListener to a
     * MobileRegisterCallback for the given carrier.
     */
    public final void showTelecomDialog(Context context, CarrierService carrier) {
        AccountDialogs dialogs = loginDialogs;
        AccountDialogs.RegisterNoticeListener noticeListener = new app.checkout.MobileRegisterCallback(this, context, carrier);
        AlertDialog noticeDialog = dialogs.noticeDialog;
        if (noticeDialog == null || !noticeDialog.isShowing()) {
            app.crop.PubuDialogBuilder builder = new app.crop.PubuDialogBuilder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.three_lines_dialog, null);
            builder.addCustomContent(view);
            TextView line1 = (TextView) view.findViewById(R.id.txt_line1);
            TextView line2 = (TextView) view.findViewById(R.id.txt_line2);
            TextView line3 = (TextView) view.findViewById(R.id.txt_line3);
            String country = context.getResources().getConfiguration().locale.getCountry();
            // Outside the CN and TW locale countries all three lines use 16sp text; those two keep
            // the layout's size.
            if (!country.equals("CN") && !country.equals("TW")) {
                line1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                line2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                line3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            }
            builder.setTitle(context.getString(R.string.attention));
            builder.setCancelButton(context.getString(R.string.Cancel), new ConfirmDismissListener(dialogs));
            builder.setOkButton(context.getString(R.string.sign_up_now), new LoginClickListener(dialogs, noticeListener));
            dialogs.noticeDialog = builder.show();
        }
    }

    /**
     * Asks for a nickname and a new password. On confirm, when checkPassword finds no error and
     * the nickname is not empty, NicknameCheckTask runs on the shared executor with the dialog,
     * the account name and the type; invalid input leaves the dialog open with only
     * checkPassword's toast as feedback.
     */
    public final void showSetNicknamePasswordDialog(final Context context, final String accountName, final LoginType type) {
        AccountDialogs dialogs = loginDialogs;
        AccountDialogs.ConfirmCallback callback = new AccountDialogs.ConfirmCallback() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog, String nickName, String newPassword, String rePassword) {
                // checkPassword returns true on error, hence the negation.
                if (!checkPassword(PubuLoginActivity.this, context, rePassword, newPassword) && !nickName.equals("")) {
                    ensureExecutor();
                    executor.submit(new NicknameCheckTask(PubuLoginActivity.this, nickName, context, dialog, accountName, newPassword, type));
                }
            }
        };
        dialogs.showInputNicknamePubu(context, dialogs.getString(context, R.string.set_nickname_password), "", false,
                dialogs.getString(context, R.string.your_nickname),
                dialogs.getString(context, R.string.your_nickname_hint),
                dialogs.getString(context, R.string.txt_new_password),
                dialogs.getString(context, R.string.txt_new_passwod_hint),
                dialogs.getString(context, R.string.confirmPassword),
                dialogs.getString(context, R.string.txt_enter_again_hint), callback);
    }

    /**
     * Shows the login-type grid in a dialog for picking a carrier; taps and cancel go through
     * TelecomChoiceCallback to the given listener, and the dialog is kept in telecomDialog so
     * onDestroy can dismiss it.
     */
    public final void showTelecomChoice(Context context, TelecomSelectListener telecomSelectListener) {
        AccountDialogs dialogs = loginDialogs;
        // The full login-type adapter, so grid positions line up with what getTelecomType looks
        // up.
        SimpleAdapter adapter = buildLoginTypeAdapter();
        AccountDialogs.ListCallback listCallback = new app.checkout.TelecomChoiceCallback(this, telecomSelectListener);
        LayoutInflater inflater = LayoutInflater.from(context);
        app.crop.PubuDialogBuilder builder = new app.crop.PubuDialogBuilder(context);
        View view = inflater.inflate(R.layout.choose_telecom_dialog, null);
        GridView telecomGrid = (HeightGridView) view.findViewById(R.id.gv_telecom);
        ((TextView) view.findViewById(R.id.txt_cancel)).setOnClickListener(new ListDismissListener(dialogs, listCallback));
        builder.addCustomContent(view);
        telecomGrid.setAdapter(adapter);
        telecomGrid.setOnItemClickListener(new ItemSelectListener(dialogs, listCallback));
        telecomDialog = builder.show();
    }

    /**
     * alert to login
     *
     * @param context the context
     */
    public final void showErrorAlert(final Context context, String des) {
        DialogManager.getInstance().showDialog(context, context.getResources().getString(R.string.app_name),
                des, getResources().getString(R.string.OK), null, null, null);
    }

    /**
     * Switches to register mode: the register layout shows, the login form, forgot-password,
     * register button, domain and pay views hide, and the grid offers every configured type except
     * Library.
     */
    public final void showOtherLoginTypes() {
        titleBar.setBtnBackMode(getResources().getString(R.string.text_login_register));
        registerLayout.setVisibility(View.VISIBLE);
        loginInputLayout.setVisibility(View.GONE);
        forgetPasswordView.setVisibility(View.GONE);
        registerView.setVisibility(View.GONE);
        domainLayout.setVisibility(View.GONE);
        tstarPayLayout.setVisibility(View.GONE);
        domainLayout.setVisibility(View.GONE);
        loginTypeTitle.setText(R.string.use_another_regist);
        final GridView gridView = loginTypeGrid;
        final ArrayList<String> loginTypes = DomainProvider.getLoginTypes(this);
        // Library login is not offered in this view; remove drops only the first "Library" entry.
        loginTypes.remove("Library");
        gridView.setAdapter(buildAdapter(loginTypes));
    }

    /**
     * Show register dialog
     *
     * @param context the context
     */
    public final void showTelecomRegister(final Context context, final CarrierService carrier) {
        // Returns early while finishing so no dialog is attached to a closing window.
        if (isFinishing()) {
            return;
        }
        AccountDialogs dialogs = loginDialogs;
        AccountDialogs.InputCallback inputCallback = new AccountDialogs.InputCallback() {
            @Override
            public void onInput(String phone) {
                // Empty input is ignored without feedback and a number isMalaysiaPhone rejects
                // shows the error dialog; an accepted number is formatted and VerifyPincodeTask
                // checks it on the shared executor behind a loading dialog.
                if (phone.equals("")) {
                    return;
                }
                if (!JsonListParser.isMalaysiaPhone(phone)) {
                    loginDialogs.showErrorDialog(context);
                    return;
                }
                final String myaAccount = JsonListParser.formatPhone(phone);
                loadingDialog.createDialog(PubuLoginActivity.this, getResources().getString(R.string.loading));
                loadingDialog.showDialog();
                ensureExecutor();
                executor.submit(new VerifyPincodeTask(PubuLoginActivity.this, carrier, myaAccount, context));
            }
        };
        dialogs.showTelecomReg(context, false, dialogs.getString(context, R.string.telecom_register),
                dialogs.getString(context, R.string.telecom_register_content), "+601XXXXXXXX", "", inputCallback);
    }

    /**
     * Turns the phone account into the carrier's login email and starts a login with the carrier's
     * member type and the current MY-option flag, which LoginResultRunnable reads when the result
     * arrives.
     */
    public final void startLoginEvent(Context context, String account, String pwd, CarrierService carrier) {
        String myAccount = carrier.toLoginEmail(account);
        BugReportLogger.log(context, "Defect #45689", "1431:startLoginEvent()  ");
        boolean myLoginOption = JsonListParser.isMyLoginOption(context);
        startLogin(myAccount, pwd, carrier.getMemberType(), "", myLoginOption);
    }

    /**
     * Show login input view
     */
    public final void showLoginInput() {
        // Returns to the plain account form from library mode: restores the register and
        // forgot-password views, swaps the library input for the account input, refills the grid
        // with the full list and its click listener, and focuses the account field.
        domainLayout.setVisibility(View.VISIBLE);
        libraryLayout.setVisibility(View.GONE);
        findViewById(R.id.btnRegister).setVisibility(View.VISIBLE);
        forgetPasswordView.setVisibility(View.VISIBLE);
        titleBar.setBtnBackMode(getResources().getString(R.string.Login));
        titleText.setText(getResources().getString(R.string.text_login_account));
        libraryInputLayout.setVisibility(View.GONE);
        accountInputLayout.setVisibility(View.VISIBLE);
        if (loginTypeLayout.getVisibility() == View.GONE) {
            loginTypeLayout.setVisibility(View.VISIBLE);
        }
        loginTypeGrid.setAdapter(buildLoginTypeAdapter());
        // The listener is set again because library mode puts GoogleItemClickListener on the same
        // grid.
        loginTypeGrid.setOnItemClickListener(new PubuLoginItemClickListener(this));
        accountEdit.requestFocus();
    }

    /**
     * Login button handler. In register mode it only returns to the login form. In library mode
     * both fields are needed, the library id is resolved and a LIBRARY login starts. Otherwise the
     * account has to be an email unless the MY login option is on; with the option, a phone goes
     * to a carrier login and an email to a general login.
     */
    public void OnClickCommonLogin(View v) {
        if (registerLayout.getVisibility() == View.GONE) {
            BugReportLogger.debug("", "go to login even");
            if (libraryLayout.getVisibility() == View.VISIBLE) {
                if (libraryAccountEdit.getText().toString().equals("")
                        || passwordEdit.getText().toString().equals(""))// the account or password is empty
                    ToastUtils.showToast(PubuLoginActivity.this, getResources().getString(R.string.inputerror_null), 10);
                else {
                    getSelectedLibrary();
                    BugReportLogger.debug("", "OnClickCommonLogin libraryName = " + libraryName);
                    StringLogHelper.appendAndLog(new StringBuilder().append("OnClickCommonLogin libraryAppId = "), libraryId, "");
                    login(libraryAccountEdit.getText().toString(), passwordEdit.getText().toString(), LoginType.LIBRARY, libraryId);
                }
            } else {
                String account = accountEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();
                if (account.equals("") || pwd.equals((""))) { // the account or password is empty
                    ToastUtils.showToast(PubuLoginActivity.this, getResources().getString(R.string.inputerror_null), 10);
                } else {
                    Context logContext = context;
                    StringBuilder builder = new StringBuilder().append("is in MY login options? ")
                            .append(JsonListParser.isMyLoginOption(context)).append("check isSuccessGetProxyData?  ")
                            .append(ProxyConfig.saveSucceeded).append("check log in options  ");
                    String loginOptions = DomainProvider.loginOptions;
                    BugReportLogger.log(logContext, "Defect #45689", builder.append(loginOptions == null ? "null" : loginOptions).toString());
                    // Without the MY option only emails pass; e.g. "12345" shows the format alert
                    // and nothing else happens.
                    if (!JsonListParser.isMyLoginOption(context) && !AppUtils.isValidEmail(account)) { // the account format error
                        showAccountFormatError();
                    } else {

                        // Records whether the account is a phone or an email. Under the MY option
                        // a non-email with "@" gets the format alert and any other form gets the
                        // carrier error dialog.
                        boolean isRightMYaccount = false;

                        if (JsonListParser.isMalaysiaPhone(account)) {
                            BugReportLogger.log(context, "Defect #45689", "1307: isMalaysiaPhoneNumber(account) == true");
                            isRightMYaccount = true;
                        } else if (AppUtils.isValidEmail(account)) {
                            BugReportLogger.log(context, "Defect #45689", "1311: checkMailFormat(account) == true");
                            isRightMYaccount = true;
                        } else {
                            if (account.contains("@")) {
                                BugReportLogger.log(context, "Defect #45689", "1316: account.contains(\"@\") == true");
                                showAccountFormatError();
                            } else {
                                BugReportLogger.log(context, "Defect #45689", "1321: showFormatErrorAlert !!");
                                loginDialogs.showErrorDialog(context);
                            }
                        }
                        // An unusable account under the MY option is only logged here; the error
                        // was shown just above.
                        if (JsonListParser.isMyLoginOption(context) && !isRightMYaccount) {
                            BugReportLogger.log(context, "Defect #45689",
                                    new StringBuilder().append("1348:!isRightMYaccount(account) ==  ").append(!isRightMYaccount).toString());
                        } else {

                            // A phone logs in at once with the carrier from the stored login type
                            // when the device has an operator, a login type is stored and fewer
                            // than two carrier operator codes match; otherwise the user picks a
                            // carrier in the choice dialog.
                            if (JsonListParser.isMyLoginOption(context)
                                    && JsonListParser.isMalaysiaPhone(account)) {
                                boolean IsMyMobileSubscriber = !DeviceInfo.getOperator().equals("");
                                boolean hasTwoPermissions = hasTwoTelecomPermissions(context);
                                if (IsMyMobileSubscriber && JsonListParser.getLoginType() != null && !hasTwoPermissions) {
                                    startLoginEvent(context, account, pwd, getTelecomCarrier(JsonListParser.getLoginType()));
                                } else {
                                    showTelecomChoice(context, new AccountTypeSelectedListener(this, account, pwd));
                                }
                            }

                            // An email starts a GENERAL login that carries the MY-option flag.
                            if (AppUtils.isValidEmail(account)) {
                                BugReportLogger.log(context, "Defect #45689", "1354:startMYEmailLoginFlow()");
                                boolean myLoginOption = JsonListParser.isMyLoginOption(context);
                                startLogin(account, pwd, LoginType.GENERAL, "", myLoginOption);
                            }
                        }
                    }
                }
            }
        } else {
            registerLayout.setVisibility(View.GONE);
            showLoginInput();
        }
        BugReportLogger.debug(tag, "OnClickCommonLogin");
    }

    public void OnClickFBLogin(View v) {
        BugReportLogger.debug(tag, "OnClickFBLogin");
        // Shows the logging-in dialog and calls LoginManager.autoLogin; this method itself never
        // dismisses the dialog.
        loadingDialog.createDialog(this, getResources().getString(R.string.logining));
        loadingDialog.showDialog();
        LoginManager.getInstance().autoLogin();
    }

    /**
     * Google login
     *
     * @param v the button view
     */
    public void OnClickGoogleLogin(View v) {
        BugReportLogger.debug(tag, "OnClickGoogleLogin");
        loadingDialog.createDialog(this, getResources().getString(R.string.logining));
        loadingDialog.showDialog();

        // Request code 543 is the one onActivityResult matches to read the Google sign-in result.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(intent, 543);
    }

    public void OnClickTStarLogin(View view) {
        tstarLogin.showPhoneDialog(this, context);
    }

    public void OnClickWeiboLogin(View view) {
        // The outcome comes back in WeiboAuthListener; onActivityResult passes every result to the
        // SSO handler so it can complete authorization.
        weiboSsoHandler.authorize(new WeiboAuthListener());
    }

    public void OnClickYahooLogin(View view) {
        BugReportLogger.debug(tag, "OnClickYahooLogin");
        Intent intent = new Intent(this, YahooLoginActivity.class);
        // Request code 0; onActivityResult looks in the returned data for a "yahooCookie" extra.
        this.startActivityForResult(intent, 0);
    }

    /**
     * Flips between register mode and the plain login form. Leaving register mode restores the
     * login form views and the full grid; entering it goes through showOtherLoginTypes. onCreate
     * calls it once before any mode is chosen, so the starting mode follows the register layout's
     * initial visibility.
     */
    public final void toggleRegisterMode() {
        if (registerLayout.getVisibility() == View.VISIBLE) {
            titleBar.setBtnBackMode(getResources().getString(R.string.Login));
            registerLayout.setVisibility(View.GONE);
            loginInputLayout.setVisibility(View.VISIBLE);
            forgetPasswordView.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.VISIBLE);
            domainLayout.setVisibility(View.VISIBLE);
            loginTypeTitle.setText(R.string.OtherLogin);
            AnalyticsTracker.getInstance();
            BugReportLogger.flush();
            loginTypeGrid.setAdapter(buildLoginTypeAdapter());
        } else {
            showOtherLoginTypes();
        }
    }

    // 當許可權禁止並登入中, 會顯示alert dialog
    public final boolean handleAllDenied(Context context) {
        // When all permissions are denied while login info exists, it shows the all-deny alert,
        // logs the typed account, clears both fields and returns true so callers skip the success
        // path.
        if (LoginManager.getInstance().accountInfo.isAllDenied() && LoginManager.getInstance().hasLoginInfo(context)) {
            PermissionTool.showAllDenyAlert(this, this, LoginActivity.class, BugReportActivity.class, true);
            BugReportLogger.log(context, "user", "showIsAllDenyAlert " + accountEdit.getText().toString());
            passwordEdit.setText("");
            accountEdit.setText("");
            accountEdit.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BugReportLogger.debug("", "onActivityResult requestCode = " + requestCode);
        BugReportLogger.debug("", "onActivityResult resultCode = " + resultCode);
        BugReportLogger.debug("", "onActivityResult data = " + data);
        if (this.weiboSsoHandler != null) {
            try {
                // Exceptions from the SSO callback are printed and ignored so the other branches
                // still run.
                this.weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode != 100 || resultCode != Activity.RESULT_OK) {
            if (requestCode == 543) { // google
                String sn = null;
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // A null or failed result is handed to GoogleSignInFailureTask through
                // LoginThenRunnable on a one-shot executor; success goes to LoginResultTask, with
                // the library id as sn only when the library form is showing and an id matched,
                // otherwise null.
                if (result == null || !result.isSuccess()) {
                    GoogleSignInFailureTask failureTask = new GoogleSignInFailureTask(this, result);
                    ExecutorService failureExecutor = Executors.newSingleThreadExecutor();
                    failureExecutor.submit(new LoginThenRunnable(this, failureTask));
                    failureExecutor.shutdown();
                } else {
                    if (libraryLayout != null && libraryLayout.getVisibility() == View.VISIBLE) {
                        getSelectedLibrary();
                        if (libraryId != null && !libraryId.equals("")) {
                            sn = libraryId;
                        }
                    }
                    new LoginResultTask(this, result, sn).execute(new Void[0]);
                }
                // Google results end here and never reach the callback manager.
                return;
            }

            // Result code 0 is RESULT_CANCELED, so a cancelled flow clears the loading dialog.
            if (resultCode == 0 && loadingDialog != null) {
                loadingDialog.dismissDialog();
            }

            if (LoginManager.getInstance().getCallbackManager() != null)
                LoginManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);

            if (data == null) {
                return;
            }

            if (data.hasExtra("yahooCookie")) {
                String yahooCookie = data.getStringExtra("yahooCookie");
                WeiboLogHelper.logConcat("onActivityResult yahooCookie = ", yahooCookie, "");

                // A cookie refreshes the session and closes the screen, unless all permissions are
                // denied.
                if (yahooCookie != null) {
                    LoginManager.getInstance().loginService.refreshSession();
                    if (handleAllDenied(context)) return;
                    finish();
                }
            }
        } else {
            // Both extras are placed in the visible account form before the login starts, so they
            // stay in the fields if the login fails.
            String telcoAccount = data.getStringExtra("account");
            String password = data.getStringExtra("password");
            libraryInputLayout.setVisibility(View.GONE);
            accountInputLayout.setVisibility(View.VISIBLE);
            accountEdit.setText(telcoAccount);
            passwordEdit.setText(password);
            login(telcoAccount, password, LoginType.GENERAL, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_member_state_change");
        registerReceiver(stateReceiver, filter);
        // Must be set before anything below reads context, including LoginController and the
        // region checks.
        context = this;
        BugReportLogger.log(this, "user", "open LoginActivity  ");
        // Screens whose size class is below large are locked to portrait.
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The executor exists from creation, so onDestroy's isShutdown check always has one to
        // test.
        ensureExecutor();
        loginPresenter = new LoginController(context, this);
        PermissionHelper.checkPhoneStatePermission(this, ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuTelephone));
        setContentView(R.layout.activity_pubu_login);

        titleBar = (BaseGlobalToolBar) findViewById(com.example.pubushow.R.id.title_bar);
        titleText = (TextView) findViewById(R.id.txtLoginAccountTitle);
        registerView = findViewById(R.id.btnRegister);
        loginInputLayout = findViewById(R.id.login_input_layout);
        forgetPasswordView = findViewById(R.id.forgetPassword_view);
        libraryLayout = findViewById(R.id.login_library_layout);
        tstarPayLayout = findViewById(R.id.tstar_pay);
        registerLayout = findViewById(R.id.register_layout);
        loginTypeTitle = (TextView) findViewById(R.id.login_type_title);
        domainLayout = findViewById(R.id.LL_login_domain);
        loginTypeLayout = (LinearLayout) findViewById(R.id.login_type_layout);

        accountInputLayout = (TextInputLayout) (findViewById(R.id.input_layout_account));
        accountEdit = (EditText) (findViewById(R.id.etAccount));

        libraryInputLayout = (TextInputLayout) (findViewById(R.id.input_layout_account_library));
        libraryAccountEdit = (EditText) (findViewById(R.id.etAccountLibrary));

        passwordEdit = (EditText) findViewById(R.id.etPassword);
        forgetPasswordText = (TextView) findViewById(R.id.forgetPassword);

        nicknameEdit = (EditText) findViewById(R.id.editNickName);
        nicknameCheck = (ImageView) findViewById(R.id.chkNickName);

        emailEdit = (EditText) findViewById(R.id.editEmail);
        emailCheck = (ImageView) findViewById(R.id.chkEmail);

        passwordRegisterEdit = (EditText) findViewById(R.id.editPassword);
        passwordCheck = (ImageView) findViewById(R.id.chkPassword);

        termsCheckBox = (ImageView) findViewById(R.id.imgChkInfo);
        infoTextView = (TextView) findViewById(R.id.txtInfoAll);

        slidingScroll = (ScrollView) findViewById(R.id.slidingScroll);
        registButton = (Button) findViewById(R.id.btnRegist);
        alreadyRegisteredText = (TextView) findViewById(R.id.txtAlreadyRegisted);

        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        closeButton = (RelativeLayout) findViewById(R.id.btnClose);
        slidingTitle = (TextView) findViewById(R.id.txtSlidingTitle);
        slidingContent = (TextView) findViewById(R.id.slidingContent);
        loginTypeGrid = (HeightGridView) findViewById(R.id.gv_login_type);
        passwordLine = findViewById(R.id.password_line);
        accountLine = findViewById(R.id.account_line);

        titleBar.setBtnBackMode(getResources().getString(R.string.text_login_register));

        findViewById(R.id.btnSearch).setVisibility(View.GONE);
        findViewById(R.id.btnBookCase).setVisibility(View.GONE);
        findViewById(R.id.btnMenu).setVisibility(View.GONE);
        findViewById(com.example.pubushow.R.id.btnBack).setVisibility(View.VISIBLE);
        findViewById(com.example.pubushow.R.id.btnBack).setOnClickListener(buttonListener);

        registerView.setOnClickListener(buttonListener);
        // The register button starts hidden; the region check below sets its final visibility.
        registerView.setVisibility(View.GONE);

        findViewById(R.id.tstar_pay).setVisibility(View.GONE);

        // loadingDialog exists only from this point on, and every login path shows or dismisses
        // it.
        loadingDialog = new ProgressDialogHelper();

        passwordEdit.setOnEditorActionListener(enterKeyListener);

        forgetPasswordText.setOnClickListener(buttonListener);

        nicknameEdit.setOnFocusChangeListener(new NickNameFocusListener(PubuLoginActivity.this));
        emailEdit.setOnFocusChangeListener(new EmailFocusListener(PubuLoginActivity.this));

        // Needs termsCheckBox, infoTextView and the drawer views found above.
        setupTerms();

        registButton.setOnClickListener(new RegisterClickListener(PubuLoginActivity.this));
        alreadyRegisteredText.setOnClickListener(new LoginButtonListener(PubuLoginActivity.this));
        closeButton.setOnTouchListener(touchListener);
        closeButton.setOnClickListener(new LoginCloseListener(PubuLoginActivity.this));

        toggleRegisterMode();
        loginTypeGrid.setAdapter(buildLoginTypeAdapter());
        loginTypeGrid.setOnItemClickListener(new PubuLoginItemClickListener(this));

        // An intent extra "SharpLoginActivity" set to true opens straight into the
        // other-login-types view.
        if (getIntent() != null && getIntent().hasExtra("SharpLoginActivity")
                && getIntent().getBooleanExtra("SharpLoginActivity", false)) {
            showOtherLoginTypes();
        }

        // Only the default region (code 0) keeps the register button as a toggle; every other
        // region gets the restyling below.
        boolean isDefaultRegion = ProxyConfig.getRegionCode(context) == 0;
        ViewUtils.setVisibleOrGone(isDefaultRegion, registerView);

        if (!isDefaultRegion) {
            String titleStr = getString(R.string.ChangeLocationCountryName2) + getString(R.string.Login);
            titleBar.setBtnBackMode(titleStr);
            accountLayout = (LinearLayout) findViewById(R.id.LL_account);
            loginInputLayout.setBackgroundColor(Color.TRANSPARENT);
            accountLayout.setBackgroundColor(Color.TRANSPARENT);
            passwordLine.setVisibility(View.VISIBLE);
            accountInputLayout.setHint(getString(R.string.mobile_or_email));
            TextView TVloginOption = loginTypeTitle;
            String registerMYMember = context.getResources().getString(R.string.registerMYMember);
            String signup = context.getResources().getString(R.string.sign_up);
            String signupTextColor = getString(R.color.txt_orange);

            // The last occurrence of the sign-up text in the label is colored; e.g. the label "Not
            // a member? Sign up" with sign-up "Sign up" colors indices 14 to 21.
            SpannableString spannable = new SpannableString(registerMYMember);
            if (registerMYMember.contains(signup)) {
                int startIndex = registerMYMember.lastIndexOf(signup);
                int endIndex = registerMYMember.lastIndexOf(signup) + signup.length();
                // Equal indices mean an empty sign-up text, which would give a zero-width span.
                if (startIndex != endIndex) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(signupTextColor));
                    spannable.setSpan(colorSpan, registerMYMember.lastIndexOf(signup), registerMYMember.lastIndexOf(signup) + signup.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            TVloginOption.setText(spannable);

            // Inflating the stub adds a second rule view; the check box and info text are found
            // again by their new ids, and setupTerms later wires them.
            ViewStub stub = (ViewStub) findViewById(R.id.pubu_rule_view_my);
            stub.inflate();
            termsCheckBox = (ImageView) findViewById(R.id.imgchkInfo);
            infoTextView = (TextView) findViewById(R.id.txtinfoAll);
            registerView.setVisibility(View.VISIBLE);
            // The register view loses its toggle listeners and becomes a text line with a
            // PubuLoginCloseSpan link over the replace phrase.
            if (registerView instanceof TextView) {
                registerView.setOnClickListener(null);
                registerView.setOnTouchListener(null);
                TextView tv = (TextView) registerView;

                ArrayList<AppUtils.SpanItem> spanItems = new ArrayList<AppUtils.SpanItem>();
                AppUtils.SpanItem spanItem = new AppUtils.SpanItem();
                spanItem.textResId = R.string.MYLoginSuggestToChangeLocationReplace;
                spanItem.span = new PubuLoginCloseSpan(this);
                spanItems.add(spanItem);

                tv.setText(R.string.MYLoginSuggestToChangeLocation);
                AppUtils.highlightLinks(context, tv, R.color.dark_gray, R.color.txt_orange, spanItems);

                // the replaced text is looked up in English
                String targetStr;
                Resources resources = getResources();
                // A copy of the configuration with an English locale builds a context used only to
                // read the target phrase; the app's own configuration is left as it was. API 24
                // and up takes a LocaleList, older versions setLocale.
                Configuration config = new Configuration(resources.getConfiguration());
                Locale myLocale = new Locale("en");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocales(new LocaleList(myLocale));
                    targetStr = createConfigurationContext(config).getString(R.string.MYLoginSuggestToChangeLocationReplace);
                } else {
                    config.setLocale(myLocale);
                    targetStr = createConfigurationContext(config).getString(R.string.MYLoginSuggestToChangeLocationReplace);
                }

                Context spanContext = context;
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setHighlightColor(Color.TRANSPARENT);
                SpannableString spannableString = new SpannableString(tv.getText());
                boolean hasTargetStr = false;
                // Only one span item was added, so this loop runs once; if the English phrase is
                // not in the shown text (indexOf gives -1), no span is added and the text stays as
                // highlightLinks set it.
                for (AppUtils.SpanItem spanItem2 : spanItems) {
                    tv.setTextColor(spanContext.getResources().getColor(R.color.dark_gray));
                    int targetStart = tv.getText().toString().indexOf(targetStr);
                    int targetEnd = targetStart + targetStr.length();

                    if (targetStart != -1) {
                        ClickableSpan span = spanItem2.span;
                        if (span == null) {
                            continue;
                        }
                        // Guards against an empty target phrase, which would give a zero-length
                        // span.
                        if (targetStart != targetEnd) {
                            spannableString.setSpan(span, targetStart, targetEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(spanContext.getResources().getColor(R.color.txt_orange)), targetStart, targetEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        hasTargetStr = true;
                    }
                }
                if (hasTargetStr) {
                    tv.setText(spannableString);
                }
            }

            setupTerms();
        }

        // The soft keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The handler is given to LoginManager here.
        LoginManager.getInstance().init(this, handler);

        AuthInfo authInfo = new AuthInfo(this, "WEIBO_APP_KEY", "http://www.ebookshop.example/", "all");
        WbSdk.install(this, authInfo);
        weiboSsoHandler = new SsoHandler(this);

        AnalyticsTracker.getInstance();
        BugReportLogger.flush();

        /**
         * Google login
         */
        // build the sign in options
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        // Google API client
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new LoginConnectionFailedListener(this))
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // When the device has subscription code "46689" and "Tstar" is a configured login type,
        // the Tstar phone dialog opens at once; break keeps it from opening twice.
        if (DeviceInfo.hasSubscriptionOperator(this, "46689")) {
            // Tstar
            for (String loginType : DomainProvider.getLoginTypes(this)) {
                if ("Tstar".equals(loginType)) {
                    tstarLogin.showPhoneDialog(this, this);
                    break;
                }
            }
        }

        // cache the library list
        new Thread(libraryLoader).start();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: unregisters the receiver, stops the executor with shutdownNow, which
        // also interrupts a running job, and dismisses the tracked dialogs. It returns early when
        // no Tstar phone dialog was ever made, so the Tstar flow's dismissAllDialogs runs only
        // once one exists.
        super.onDestroy();
        unregisterReceiver(stateReceiver);
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        if (telecomDialog != null) {
            if (telecomDialog.isShowing()) {
                telecomDialog.dismiss();
            }
            telecomDialog = null;
        }
        loginDialogs.dismissAll();
        if (registDialog != null && registDialog.isShowing()) {
            registDialog.dismiss();
        }
        AlertDialog tstarDialog = tstarLogin.phoneDialog;
        if (tstarDialog == null) {
            return;
        }
        if (tstarDialog.isShowing()) {
            tstarDialog.dismiss();
        }
        tstarLogin.dismissAllDialogs();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back closes the drawer, otherwise leaves library mode, otherwise leaves register mode,
        // each returning without calling super; only from the plain login form does back finish
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingDrawer.isOpened()) {
                slidingDrawer.animateClose();
                return false;
            }

            if (libraryLayout.getVisibility() == View.VISIBLE) {
                showLoginInput();
                return false;
            }

            if (registerLayout.getVisibility() == View.VISIBLE) {
                toggleRegisterMode();
                return false;
            }

            if (slidingDrawer.isOpened()) {
                slidingDrawer.animateClose();
                return false;
            }
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Resolves libraryId and libraryName from the spinner's selected text by matching
     * LibraryDetail Chinese names; the last match wins, and with no match libraryId is empty while
     * libraryName keeps its old value. Needs librarySpinner and libraryDetails, which are set only
     * once library mode has opened.
     */
    public final void getSelectedLibrary() {
        String name = librarySpinner.getItemAtPosition(librarySpinner.getSelectedItemPosition()).toString();
        libraryId = "";
        WeiboLogHelper.logConcat("library name = ", name, "");
        for (LibraryDetail detail : libraryDetails) {
            if (detail.getChineseName().equals(name)) {
                libraryId = detail.getId();
                libraryName = detail.getChineseName();
            }
        }
    }

    /**
     * Adapter over the full configured type list.
     */
    public final SimpleAdapter buildLoginTypeAdapter() {
        return buildAdapter(DomainProvider.getLoginTypes(this));
    }

    /**
     * Only the icons go into the adapter rows; the names stay in the LoginTypeItem list, so a grid
     * position is mapped back to a type by building that list again, as getTelecomType does.
     */
    public final SimpleAdapter buildAdapter(ArrayList<String> loginTypes) {

        ArrayList<LoginTypeItem> typeItemList = this.buildLoginTypes(loginTypes);
        ArrayList<Map<String, Integer>> dataMap = new ArrayList<Map<String, Integer>>();

        for (int i = 0; i < typeItemList.size(); ++i) {
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("image_tag", typeItemList.get(i).iconRes);
            dataMap.add(map);
        }

        return new SimpleAdapter(this, dataMap, R.layout.login_type_item, new String[]{"image_tag"}, new int[]{R.id.iv_login_type});
    }

    public final LoginTypeItem createLoginType(String type, int resId, int order) {
        LoginTypeItem typeItem = new LoginTypeItem();
        typeItem.iconRes = resId;
        typeItem.name = type;
        typeItem.order = order;
        return typeItem;
    }

    /**
     * Maps each known type string to an icon and an order value and skips unknown strings: Library
     * 1, Tstar 2, yahoo 3, Weibo 4, Google 5, FB 6, and the carriers 11 to 13, each added only
     * when SubscribeManager allows its operator code. The list is then sorted with
     * BookSortComparator.
     */
    public final ArrayList<LoginTypeItem> buildLoginTypes(ArrayList<String> loginTypes) {

        ArrayList<LoginTypeItem> list = new ArrayList<LoginTypeItem>();

        for (String loginType : loginTypes) {
            if (loginType.equals("FB")) {
                list.add(this.createLoginType("FB", R.drawable.btn_signin_fb, 6));
            }
            if (loginType.equals("Google")) {
                list.add(this.createLoginType("Google", R.drawable.btn_signin_google, 5));
            }
            if (loginType.equals("Weibo")) {
                list.add(this.createLoginType("Weibo", R.drawable.btn_signin_wb, 4));
            }
            if (loginType.equals("yahoo")) {
                list.add(this.createLoginType("yahoo", R.drawable.btn_signin_yahoo, 3));
            }
            if (loginType.equals("Tstar")) {
                list.add(this.createLoginType("Tstar", R.drawable.btn_signin_vb, 2));
                // Every build that includes Tstar also makes the pay layout visible.
                tstarPayLayout.setVisibility(View.VISIBLE);
            }
            if (loginType.equals("Library")) {
                list.add(this.createLoginType("Library", R.drawable.btn_signin_library, 1));
            }
            if (loginType.equals("u-mobile") && SubscribeManager.instance.canSubscribe(this.context, "50218")) {
                list.add(this.createLoginType("u-mobile", R.drawable.button_signin_umobile, 11));
            }

            if (loginType.equals("celcom") && SubscribeManager.instance.canSubscribe(this.context, "50219")) {
                list.add(this.createLoginType("celcom", R.drawable.button_signin_celcom, 12));
            }

            if (loginType.equals("digi") && SubscribeManager.instance.canSubscribe(this.context, "50216")) {
                list.add(this.createLoginType("digi", R.drawable.button_signin_digi, 13));
            }
        }

        // The order this sort produces is what each grid position means to the click handlers.
        Collections.sort(list, new BookSortComparator(this));
        return list;
    }

    /**
     * CELCOM, UMOBILE and DIGI map to their providers; any other type, null included, gets a
     * DigiProvider.
     */
    public final CarrierService getTelecomCarrier(LoginType type) {
        if (type == LoginType.CELCOM) {
            return new CelcomProvider();
        }
        if (type == LoginType.UMOBILE) {
            return new UMobileProvider(11);
        }
        if (type == LoginType.DIGI) {
            return new DigiProvider(11);
        }
        return new DigiProvider(11);
    }

    /**
     * Call before every submit: onDestroy shuts the executor down, and a shut-down executor
     * rejects new jobs.
     */
    public final void ensureExecutor() {
        if (this.executor == null || this.executor.isShutdown()) {
            this.executor = Executors.newSingleThreadExecutor();
        }

    }

    /**
     * True when at least two of the three carrier operator codes are on the device, tested pair by
     * pair; e.g. the codes checked for u-mobile and digi return true at the second test.
     */
    public final boolean hasTwoTelecomPermissions(Context context) {
        if (DeviceInfo.hasSubscriptionOperator(context, "50218")
                && DeviceInfo.hasSubscriptionOperator(context, "50219")) {
            return true;
        }
        if (DeviceInfo.hasSubscriptionOperator(context, "50218")
                && DeviceInfo.hasSubscriptionOperator(context, "50216")) {
            return true;
        }
        return DeviceInfo.hasSubscriptionOperator(context, "50219")
                && DeviceInfo.hasSubscriptionOperator(context, "50216");
    }

    /**
     * Shorthand for startLogin with the MY-option flag off.
     */
    public final void login(String account, String password, LoginType type, String libraryId) {
        startLogin(account, password, type, libraryId, false);
    }

    /**
     * Shows the logging-in dialog unless one is already showing, then queues a LoginRunnable on
     * the shared executor; LoginResultRunnable dismisses the dialog on the UI thread when the
     * result arrives.
     */
    public void startLogin(String account, String password, LoginType type, String libraryId, boolean myoptions) {
        if (!this.loadingDialog.isDialogShowing()) {
            this.loadingDialog.createDialog(this, this.getResources().getString(R.string.logining));
            this.loadingDialog.showDialog();
        }

        this.ensureExecutor();
        this.executor.submit(new LoginRunnable(this, account, password, type, libraryId, myoptions));
    }

    /**
     * One async step of registration, picked by the "taskName" parameter: checkNickName,
     * checkEmail or regist. With "regist" set to "true", an accepted nickname starts the email
     * check and an accepted email starts the register call, each as a new task, so the chain runs
     * nickname, email, register. The starting result strings take the failure branch when a server
     * call throws.
     */
    public class RegisterTask extends MapAsyncTask {
        public final PubuLoginActivity activity = PubuLoginActivity.this;

        public Map<String, String> taskParams = new HashMap<String, String>();
        public String nicknameResult = "3";
        public String emailResult = "1";
        public String registResult = "1";

        @Override
        public Boolean doInBackground(Map<String, String>[] params) {
            boolean result = false;
            // Works on a copy of the first parameter map, which has to be a HashMap, and
            // onPostExecute reads the same copy.
            taskParams = (Map) ((HashMap) params[0]).clone();

            try {
                String taskName = taskParams.get("taskName");
                // A missing taskName throws inside the try; the exception is swallowed and result
                // stays false.
                if (taskName.equals("checkNickName")) {
                    String nickName = taskParams.get("nickName");
                    nicknameResult = ServerApi.getInstance().checkNickname(nickName);
                } else if (taskName.equals("checkEmail")) {
                    String email = taskParams.get("email");
                    emailResult = ServerApi.getInstance().checkAccount(email);
                } else if (taskName.equals("regist")) {
                    String nickName = taskParams.get("nickName");
                    String email = taskParams.get("email");
                    String password = taskParams.get("password");

                    registResult = ServerApi.getInstance().register(email, password, nickName);
                    // Runs after the register call whatever its result, passing the email for the
                    // location log.
                    submitLoginToken(PubuLoginActivity.this, email);

                }
                result = true;
            } catch (Exception e) {
            }
            return result;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Nothing touches views once the activity is finishing.
            if (!isFinishing()) {
                String taskName = taskParams.get("taskName");
                if (taskName.equals("checkNickName")) {
                    // Nickname result "2" means accepted; any other value shows the nickname
                    // error, unless the terms drawer is open.
                    if (nicknameResult.equals("2")) {
                        nicknameCheck.setVisibility(View.VISIBLE);
                        if (taskParams.containsKey("regist") && taskParams.get("regist").equals("true")) {
                            // Carries regist=true forward so the email step continues the chain.
                            Map<String, String> tasks = MapFactory.create("taskName", "checkEmail", "regist", "true");
                            tasks.put("email", emailEdit.getText().toString());
                            new RegisterTask().runTask(tasks);
                        }

                    } else {
                        boolean isPubuRuleOpened = slidingDrawer != null && slidingDrawer.isOpened();
                        if (!isPubuRuleOpened) {                //正在開著隱私條款的時再nickname的彈窗
                            DialogManager.getInstance().showResDialog(PubuLoginActivity.this.context, 0, R.string.dialog_nickname_error,
                                    R.string.btn_ok, 0, null, null);
                            nicknameEdit.requestFocus();
                            nicknameCheck.setVisibility(View.GONE);
                        }
                    }

                } else if (taskName.equals("checkEmail")) {
                    // Email result "2" means accepted; "3" and any other value show two different
                    // email errors, then move focus back and hide the check mark.
                    if (emailResult.equals("2")) {
                        emailCheck.setVisibility(View.VISIBLE);
                        if (taskParams.containsKey("regist") && taskParams.get("regist").equals("true")) {
                            Map<String, String> tasks;
                            // Terms and a 6 to 20 character password are checked only after the
                            // server has accepted the nickname and email; either failure stops the
                            // chain without registering, e.g. a 5-character password shows the
                            // password error.
                            if (!isTermsAgreed(PubuLoginActivity.this)) {
                                return;
                            }
                            if (EditTextUtils.getTextLength(passwordRegisterEdit) < 6
                                    || EditTextUtils.getTextLength(passwordRegisterEdit) > 20) {
                                showPasswordError();
                                return;
                            }

                            passwordCheck.setVisibility(View.VISIBLE);

                            // A full-screen, transparent, undimmed window covers the screen while
                            // registration runs. It is dismissed when the registration result arrives.
                            registDialog = new Dialog(context, R.style.DialogTheme);

                            registDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            registDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            registDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//去掉可變暗屬性
                            registDialog.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

                            registDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View registDialogview = inflater.inflate(R.layout.loading_dialog, null);
                            ((TextView) registDialogview.findViewById(R.id.loadingContent)).setText(getResources().getString(R.string.dialog_registing));
                            registDialog.setContentView(registDialogview);
                            registDialog.show();

                            // The last step sends the field texts as they are now, so edits made
                            // while the checks ran are what gets registered.
                            tasks = new HashMap<String, String>();
                            tasks.put("taskName", "regist");
                            tasks.put("nickName", nicknameEdit.getText().toString());
                            tasks.put("email", emailEdit.getText().toString());
                            tasks.put("password", passwordRegisterEdit.getText().toString());
                            new RegisterTask().runTask(tasks);
                        }

                    } else {
                        if (emailResult.equals("3")) {
                            DialogManager.getInstance().showResDialog(PubuLoginActivity.this.context, 0, R.string.dialog_email_error1,
                                    R.string.btn_ok, 0, null, null);
                        } else {
                            DialogManager.getInstance().showResDialog(PubuLoginActivity.this.context, 0, R.string.dialog_email_error2,
                                    R.string.btn_ok, 0, null, null);
                        }
                        emailEdit.requestFocus();
                        emailCheck.setVisibility(View.GONE);

                    }
                } else if (taskName.equals("regist")) {
                    // Register result "0" means success; either way the covering dialog is
                    // dismissed first, with exceptions printed, before the result dialog shows.
                    if (registResult.equals("0")) {
                        try {
                            registDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AnalyticsTracker.getInstance();
                        BugReportLogger.flush();
                        DialogManager.getInstance().showResDialogWithCancel(PubuLoginActivity.this.context, 0, R.string.dialog_regist_success,
                                R.string.go_prisaria, 0, new LoginConfirmDialogListener(this), null, new LoginCancelListener(this));
                    } else {
                        try {
                            registDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DialogManager.getInstance().showResDialog(PubuLoginActivity.this.context, 0, R.string.dialog_regist_fail,
                                R.string.btn_ok, 0, null, null);
                    }
                }
            }
        }
    }

    /**
     * Receives the outcome of the Weibo SDK authorization started by OnClickWeiboLogin.
     */
    public class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // A failure is logged with the SDK's message and shown as a generic server error.
            BugReportLogger.log(PubuLoginActivity.this, "user",
                    new StringBuilder().append("weibo log in onFailure ").append(errorMessage.getErrorMessage()).toString());
            DialogManager.getInstance().showDialog(PubuLoginActivity.this, PubuLoginActivity.this.getResources().getString(R.string.app_name),
                    PubuLoginActivity.this.getResources().getString(R.string.ServerError),
                    PubuLoginActivity.this.getResources().getString(R.string.OK),
                    null, null, null);
        }

        @Override
        public void onSuccess(Oauth2AccessToken token) {
            weiboToken = token;
            // An invalid session does nothing more, not even an error dialog.
            if (weiboToken.isSessionValid()) {
                // The token is saved through the SDK's AccessTokenKeeper, then two one-shot
                // executors run the screen-name lookup and the login side by side.
                AccessTokenKeeper.writeAccessToken(PubuLoginActivity.this, weiboToken);
                final String accessToken = weiboToken.getToken();
                final String uid = weiboToken.getUid();
                ExecutorService screenNameExecutor = Executors.newSingleThreadExecutor();
                screenNameExecutor.submit(new WeiboScreenNameTask(PubuLoginActivity.this, accessToken, uid));
                screenNameExecutor.shutdown();

                // update the login state
                ExecutorService loginExecutor = Executors.newSingleThreadExecutor();
                loginExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Login and session reload run first; the token, uid and
                        // DefaultBean.nickname are then saved in CommonBean preferences before the
                        // success toast is posted to the UI thread.
                        LoginManager.getInstance().loginService.loginWeibo(accessToken, uid);
                        LoginManager.getInstance().loginService.reloadSession();
                        CommonBean.PE.putString("AccessToken", accessToken);
                        CommonBean.PE.putString("openid", uid);
                        CommonBean.PE.putString("FBACCOUNT", DefaultBean.nickname);
                        CommonBean.PE.commit();
                        runOnUiThread(new LoginSuccessToast(PubuLoginActivity.this));
                    }
                });
                loginExecutor.shutdown();
            }
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Callback for the carrier picked in showTelecomChoice; typeIndex is the tapped grid position,
     * the form getTelecomType accepts.
     */
    public interface TelecomSelectListener {
        void onTelecomSelected(int typeIndex);
    }

    /**
     * One grid entry: icon, type name and sort order, plus the dispatcher that starts the login
     * flow for a tapped type.
     */
    public class LoginTypeItem {
        public int iconRes;
        public String name;
        //start from 1
        public int order;

        /**
         * Dispatches on the type string, and unknown strings do nothing. FB, Weibo, Tstar, yahoo
         * and Google start their own flows; Library toggles library mode; the three carrier types
         * first need the terms agreed, then u-mobile and digi open the sign-up notice while celcom
         * goes straight to phone entry.
         */
        public void onLoginTypeClick(String type, View v) {
            if ("FB".equals(type)) {
                OnClickFBLogin(v);
            }
            if ("Weibo".equals(type)) {
                OnClickWeiboLogin(v);
            }
            if ("Tstar".equals(type)) {
                OnClickTStarLogin(v);
            }
            if ("yahoo".equals(type)) {
                OnClickYahooLogin(v);
            }
            if ("Library".equals(type)) {
                BugReportLogger.debug(tag, "OnClickLibraryLogin");
                // Library mode opens only while it is hidden and the library list has loaded;
                // otherwise the login form shows, so a tap before loading completes just shows the
                // login form.
                if (libraryLayout.getVisibility() == View.GONE && libraryDetails != null) {
                    // The grid stays visible in library mode only when Google login is configured;
                    // it then holds the LoginProviderList entries with GoogleItemClickListener.
                    if (DomainProvider.getLoginTypes(context).contains("Google")) {
                        loginTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        loginTypeLayout.setVisibility(View.GONE);
                    }
                    libraryLayout.setVisibility(View.VISIBLE);
                    domainLayout.setVisibility(View.GONE);
                    tstarPayLayout.setVisibility(View.GONE);
                    findViewById(R.id.btnRegister).setVisibility(View.GONE);
                    forgetPasswordView.setVisibility(View.GONE);
                    // The password is cleared on entering library mode so a general-login password
                    // is not sent as a library one.
                    passwordEdit.setText("");
                    titleText.setText(getResources().getString(R.string.LibraryUserAccountPlaceHolder));
                    BugReportLogger.debug("", "OnClickLibraryLogin mLibraryNames = " + libraryDetails);
                    // librarySpinner is assigned only here, so getSelectedLibrary and the enter
                    // key need library mode to have opened once.
                    librarySpinner = (Spinner) findViewById(R.id.spinner_library);

                    ArrayList<String> list = new ArrayList<String>();
                    for (LibraryDetail detail : libraryDetails) {
                        BugReportLogger.debug("", new StringBuilder().append("OnClickLibraryLogin  name = ")
                                .append(detail.getChineseName()).toString());
                        list.add(detail.getChineseName());
                    }

                    app.crop.LibrarySpinnerAdapter adapter = new app.crop.LibrarySpinnerAdapter(context, list);
                    librarySpinner.setAdapter(adapter);
                    domainLayout.setVisibility(View.VISIBLE);
                    titleBar.setBtnBackMode(getResources().getString(R.string.LibraryLogin));
                    libraryInputLayout.setVisibility(View.VISIBLE);
                    accountInputLayout.setVisibility(View.GONE);
                    loginTypeGrid.setAdapter(buildAdapter(new LoginProviderList(PubuLoginActivity.this)));
                    loginTypeGrid.setOnItemClickListener(new GoogleItemClickListener(PubuLoginActivity.this));
                } else {
                    showLoginInput();
                }
            }
            if ("u-mobile".equals(type)) {
                if (!isTermsAgreed(PubuLoginActivity.this)) {
                    return;
                }

                Context context = v.getContext();
                BugReportLogger.log(context, "user", "===start UMobileRegister===");

                showTelecomDialog(context, new UMobileProvider(11));
            }
            if ("celcom".equals(type)) {
                if (!isTermsAgreed(PubuLoginActivity.this)) {
                    return;
                }

                showTelecomRegister(v.getContext(), new CelcomProvider());
            }
            if ("digi".equals(type)) {
                if (!isTermsAgreed(PubuLoginActivity.this)) {
                    return;
                }
                showTelecomDialog(v.getContext(), new DigiProvider(11));
            }

            if ("Google".equals(type)) {
                OnClickGoogleLogin(v);
            }
        }
    }
}
