/*
 * Holds the app's login state in one lazily created shared instance. init must run first: it
 * stores the context and handler, creates the binding and Facebook helpers, and loads a
 * UserAccountStore from the "setting" preferences, pointing every alias field at that one store.
 * autoLogin either replays a stored Facebook token through the callback or starts the Facebook SDK
 * login, whose success runs FacebookLoginTask on a new thread; results reach the caller as handler
 * messages 9586 and 9587. The other methods derive labels and login checks from the same
 * preferences file.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.facebook.FacebookException;
import com.caldenor.beans.CommonBean;
import com.caldenor.beans.MemberBean;
import com.caldenor.library.R;
import app.data.BindingStatusType;
import com.caldenor.member.LoginType;
import com.caldenor.network.beans.AccessTokenBean;
import com.caldenor.network.beans.PermissionListBean;

import app.access.RefreshTask;
import app.access.UserPropertyReporter;
import app.util.AccountInfo;
import app.util.AccountStore;
import app.util.BugReportLogger;
import app.util.NetworkChecker;
import app.config.AppPaths;
import app.config.FeatureFlags;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginManager {
    /**
     * Replaced by init only when a non-null context is passed; getAccountLabel, clearOfflineFlag
     * and loadAsync read it.
     */
    public Context context;
    public BindingManager dataHelper;
    public AccountInfo cacheHelper;
    public FacebookLoginHelper loginService;
    /** The same helper as loginService (ServerApi's name for it). */
    public FacebookLoginHelper loginHandler;
    public com.facebook.CallbackManager callbackManager;
    /**
     * Receives login result messages from this class, LoginManagerCallback and FacebookLoginTask;
     * senders skip the message when it is null.
     */
    public Handler handler;
    public MemberBean member;
    public UserAccountStore accountInfo;
    /** The same store as accountInfo (the name most callers read). */
    public UserAccountStore userData;
    /** The same store as accountInfo, under the names other callers read. */
    public UserAccountStore account, memberInfo, userInfo, loginInfo;
    public SharedPreferences preferences;
    /**
     * Takes priority over the stored account in getAccountName; logout resets it to empty.
     */
    public String cachedAccount = "";
    public AlertDialog dialog;
    public static LoginManager instance;

    public static LoginManager getInstance() {
        return instance == null ? (instance = new LoginManager()) : instance;
    }

    /** The account state; LoginInfoManager's callers read it as loginInfo (or account). */
    public UserAccountStore getLoginInfo() {
        return accountInfo;
    }

    public UserAccountStore getAccount() {
        return accountInfo;
    }

    /**
     * Returns null for a null context; otherwise the "setting" file that init and getAccountLabel
     * also read.
     */
    public final SharedPreferences getPreferences(Context context) {
        if (context == null) return null;
        return context.getSharedPreferences(SP_STRING_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A stored "FB_Token" goes to loginListener and message 9587 is sent at once, without waiting
     * for the server. Without a token the SDK login needs an Activity, so any other context
     * returns with nothing done.
     */
    public void autoLogin() {
        String token;
        if ((token = preferences.getString("FB_Token", "")).length() > 0) {
            if (loginListener != null) {
                loginListener.onFacebookLogin(token);
            }
            if (handler != null) {
                handler.sendEmptyMessage(9587);
            }
        } else {
            if (!(context instanceof Activity)) {
                return;
            }
            // Requests the "email" and "public_profile" read permissions; the callback is
            // registered right after the login is started.
            com.facebook.login.LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("email", "public_profile"));
            if (getInstance().getCallbackManager() == null) {
                return;
            }
            com.facebook.login.LoginManager.getInstance().registerCallback(getInstance().getCallbackManager(), new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
                @Override
                public void onError(FacebookException error) {
                    BugReportLogger.logWarning("", "registerCallback onError");
                }

                @Override
                public void onCancel() {
                    BugReportLogger.logWarning("", "registerCallback onCancel");
                }

                @Override
                public void onSuccess(com.facebook.login.LoginResult loginResult) {
                    BugReportLogger.logWarning("", "registerCallback onSuccess");
                    // Only the token string is passed on; FacebookLoginTask makes the server call
                    // on a new thread instead of the callback's thread.
                    String accessToken = loginResult.getAccessToken().getToken();
                    new Thread(new FacebookLoginTask(LoginManager.this, accessToken)).start();
                }
            });
        }
    }

    public com.facebook.CallbackManager getCallbackManager() {
        // Created once, so every caller registers on and reads from the same callback manager.
        if (callbackManager == null) {
            callbackManager = com.facebook.CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Builds a display label with this precedence: a last library id, then the two T STAR types,
     * then the three types grouped below, then a stored "daccount", and last the bracketed type
     * word plus the user id or the "FBACCOUNT" value.
     */
    public String getAccountLabel() {
        String account = "";
        LoginType _digi =LoginType.DIGI;
        LoginType _celcom = LoginType.CELCOM;
        LoginType _umobile = LoginType.UMOBILE;
        LoginType _new_tanwan = LoginType.NEW_TANWAN_STAR;
        LoginType _tanwan = LoginType.TANWAN_STAR;


        SharedPreferences shares = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        LoginType type = LoginType.fromName(shares.getString("LoginType", ""));
        String word = "";
        // The bracketed word is used only in the last fallback; for example a FACEBOOK type with
        // no library id and an empty "daccount" gives "[FB]" followed by the user id.
        if (type == LoginType.FACEBOOK) {
            word = "[FB]";
        } else if (type == LoginType.GOOGLE) {
            word = "[Google]";
        } else if (type == LoginType.WEIBO) {
            word = "[Weibo:" + shares.getString("openid", "") + "]";
        } else if (type == LoginType.YAHOO) {
            word = "[Yahoo]";
        } else if (type == _tanwan || type == _new_tanwan) {
            word = "[T STAR]";
        } else if (type == _umobile) {
            word = "[U MOBILE]";
        } else if (type == _celcom) {
            word = "[Celcom]";
        } else if (type == _digi) {
            word = "[Digi]";
        } else if (type == LoginType.SHARP) {
            word = "[Sharp]";
        }
        String libraryId = CommonBean.settings.getString("last_login_library_id", "");

        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return account;
        }

        // A last library id overrides the login type: the label becomes "[l-<library name>]:"
        // followed by the account.
        if (!libraryId.equals("")) {
            return "[l-" + sp.getString("last_login_library_name", "") + "]:"
                    + sp.getString("daccount", CommonBean.daccount);
        }

        if (type == _tanwan || type == _new_tanwan) {
            return "[T STAR]:" + sp.getString("FBACCOUNT", "");
        }

        // These three types get their bracketed name with no colon before the account, unlike the
        // T STAR label.
        if (type == _umobile || type == _celcom || type == _digi) {
            return "[" + ((type == _umobile ? "U MOBILE" : type == _celcom ? "Celcom" : "Digi")) + "]"
                    + sp.getString("daccount", CommonBean.daccount);
        }

        account = sp.getString("daccount", CommonBean.daccount);
        if (!account.equals("")) {
            // With the feature flag off, the account is prefixed with the login_app_type resource
            // text; with it on, the bare account is returned.
            if (!FeatureFlags.isEnabled()) {
                return context.getResources().getString(R.string.login_app_type)
                        + sp.getString("daccount", CommonBean.daccount);
            }
            return sp.getString("daccount", CommonBean.daccount);
        }
        if (accountInfo.userId != null) {
            return word + accountInfo.userId;
        } else {
            return word + sp.getString("FBACCOUNT", "");
        }
    }

    /**
     * Prefers the cached account, then "daccount" from the preferences set by init, and returns ""
     * when neither is available.
     */
    public String getAccountName() {
        if (cachedAccount != null && !cachedAccount.equals("")) {
            return cachedAccount;
        }
        if (preferences != null) {
            return preferences.getString("daccount", "");
        }
        return "";
    }

    /**
     * The listener handed to FacebookLoginHelper in init and called by autoLogin for a stored
     * token.
     */
    public LoginCallback loginListener = new LoginManagerCallback();

    /** The helper's listener; loginManager is the manager whose handler gets the results. */
    public class LoginManagerCallback implements LoginCallback {
        public final LoginManager loginManager = LoginManager.this;

        @Override
        public void onFacebookLogin(String token) {
            BugReportLogger.logWarning("", "loginListener OnFBTokenComplete");
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (LoginManager.this.loginService.loginFacebook(token) == 16) {
                        Handler handler = LoginManager.this.handler;
                        if (handler != null) {
                            handler.sendEmptyMessage(9586);
                        }
                    } else {
                        Handler handler = LoginManager.this.handler;
                        if (handler != null) {
                            handler.sendEmptyMessage(9587);
                        }
                    }
                }
            });
            executor.shutdown();
        }

        @Override
        public void onLoginError(int errorMsg) {
            BugReportLogger.logWarning("", "loginListener onLoginFailed errorMsg = " + errorMsg);
            if (errorMsg == 700) {
                Objects.requireNonNull(LoginManager.this);
            }
        }
    }

    /**
     * Can run more than once: a null context keeps the stored one, the binding manager and login
     * helper are created only once, and cacheHelper and the account store are rebuilt on each
     * call.
     */
    public void init(Context context, Handler handler) {
        if (context != null) {
            this.context = context;
        }

        if (this.dataHelper == null) {
            this.dataHelper = new BindingManager();
        }

        if (this.loginService == null) {
            this.loginHandler = this.loginService = new FacebookLoginHelper(this.context, loginListener);
        }

        this.cacheHelper = new AccountInfo();

        // The previous store's permission list is carried into the new store, so running init
        // again keeps permissions already loaded.
        PermissionListBean permissionList = null;
        if (this.accountInfo != null) {
            permissionList = this.accountInfo.permissionList;
        }

        UserAccountStore store = new UserAccountStore();
        // All six alias fields share one store, so a change made through any of them is seen
        // through the others.
        this.accountInfo = this.userData = this.account = this.memberInfo = this.userInfo = this.loginInfo = store;
        store.preferences = this.context.getSharedPreferences(SP_STRING_NAME, Context.MODE_PRIVATE);
        store.nickname = store.preferences.getString("nickname", "");
        store.userId = store.preferences.getString("account", "");
        store.iconUrl = store.preferences.getString("icon", "");
        store.storedUserId = store.preferences.getString("userId", "");
        // valueOf throws IllegalArgumentException when the saved binding status is not a
        // BindingStatusType name; "NO_BINDING" is used when none is saved.
        store.bindingStatus = BindingStatusType.valueOf(store.preferences.getString("binding_status", "NO_BINDING"));
        store.userLibraryAppId = store.preferences.getString("userLibraryAppId", "");
        store.memberType = LoginType.fromName(store.preferences.getString("LoginType", ""));
        store.accessToken = new AccessTokenBean();
        store.accessToken.setToken(store.preferences.getString("accessToken", ""));
        store.accessToken.setValidTime(store.preferences.getString("accessToken_time", ""));
        if (permissionList != null) {
            this.accountInfo.permissionList = permissionList;
        }
        store.syncAliases();

        // Starts AccountAutoLoginTask on a new thread only for a stored login whose saved access
        // token is empty while the network is available, then clears the offline flag.
        if (this.hasLoginInfo(this.context)) {
            AccessTokenBean accessToken = this.accountInfo.accessToken;
            if (accessToken != null && accessToken.getToken() != null && this.accountInfo.accessToken.getToken().equals("")
                    && NetworkChecker.getInstance().isAvailable(this.context)) {
                SharedPreferences sp = this.getPreferences(this.context);
                if (sp != null) {
                    new Thread(new AccountAutoLoginTask(this, sp)).start();
                }
                this.clearOfflineFlag();
            }
        }

        // preferences and handler are assigned last; autoLogin and getAccountName depend on
        // preferences being set here.
        this.preferences = this.context.getSharedPreferences(SP_STRING_NAME, Context.MODE_PRIVATE);
        this.handler = handler;
        // Turns on HTTP keep-alive for the whole process, so HttpURLConnection reuses connections.
        System.setProperty("http.keepAlive", "true");
        UserPropertyReporter.reportUserProperties(this.context);
    }

    /**
     * Falls back to the stored context when null is passed, and returns false when there is no
     * context at all.
     */
    public boolean hasLoginInfo(Context context) {
        SharedPreferences sp;
        if (context == null) {
            context = this.context;
            if (context == null) {
                return false;
            }
        }

        sp = this.getPreferences(context);
        if (sp == null) {
            return false;
        }

        String loginType = sp.getString("LoginType", "");
        AccountStore accountStore = new AccountStore(context);
        // Returns false only when the stored account is empty or equals the not-logged-in text and
        // no login type is saved; a saved login type alone is enough for true.
        if (accountStore.getLoginAccount().equals("")
                || accountStore.getLoginAccount().equals(context.getResources().getString(R.string.notlogin))) {
            if (loginType.equals("")) {
                return false;
            }
        }

        // The member is built once from the stored account, password and icon and is not refreshed
        // on later calls. The login source follows the first true flag in the order lastFbLogin,
        // lastWeiboLogin, lastYahooLogin, lastViboLogin, otherwise GENERAL; for example only
        // lastWeiboLogin true gives WEIBO.
        if (this.member == null) {
            this.member = new MemberBean();
            this.member.setUserAccount(accountStore.getLoginAccount());
            this.member.setUserPassword(accountStore.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("dpass", ""));
            this.member.setUserPictureUrl(accountStore.context.getSharedPreferences(AppPaths.USER_PREFS_NAME, Context.MODE_PRIVATE).getString("icon", ""));
            SharedPreferences sharedPreferences = accountStore.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            this.member.setUserLoginFrom(sharedPreferences.getBoolean("lastFbLogin", false) ? LoginType.FACEBOOK
                    : (sharedPreferences.getBoolean("lastWeiboLogin", false) ? LoginType.WEIBO
                    : (sharedPreferences.getBoolean("lastYahooLogin", false) ? LoginType.YAHOO
                    : ((sharedPreferences.getBoolean("lastViboLogin", false) ? LoginType.TANWAN_STAR : LoginType.GENERAL)))));
        }
        return true;
    }

    /**
     * Writes false to "beginofflineFlag" in the "permission" preferences; commit writes
     * synchronously on the calling thread.
     */
    public void clearOfflineFlag() {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("permission", 0).edit();
        editor.putBoolean("beginofflineFlag", false);
        editor.commit();
    }

    /**
     * Runs the binding check on a new thread through the shared instance's binding manager,
     * passing this manager's context and the given task.
     */
    public void loadAsync(RefreshTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().dataHelper.checkBinding(LoginManager.this.context, task, null);
            }
        }).start();
    }

    /**
     * Calls init first when it never ran, so the login helper exists; the cached account is then
     * cleared and user properties reported again.
     */
    public void logout(Context context) {
        if (this.loginService == null) {
            this.init(context, null);
        }

        this.loginService.logout();
        this.cachedAccount = "";
        UserPropertyReporter.reportUserProperties(context);
    }

    private static final String SP_STRING_NAME = "setting";

    /** Whether a login is stored (hasLoginInfo), the name the fragments use. */
    public boolean isLoggedIn(Context context) {
        return hasLoginInfo(context);
    }

    /**
     * Same check as hasLoginInfo and isLoggedIn.
     */
    public boolean isLogin(Context context) {
        return hasLoginInfo(context);
    }
}
