package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.library.R;
import com.caldenor.member.LoginType;
import com.caldenor.member.YahooLoginActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.AccessTokenBean;
import com.caldenor.network.beans.ChannelListBean;
import com.caldenor.network.beans.LastPermissionBean;
import com.caldenor.network.beans.PermissionListBean;
import com.caldenor.network.beans.ProfileBean;
import com.caldenor.network.beans.sub.ChannelListDetail;
import com.caldenor.network.beans.sub.LibraryDetail;

import app.access.UserPropertyReporter;
import app.api.ApiBase;
import app.api.PrisaRiaApi;
import app.api.DeviceApi;
import app.api.LibraryApi;
import app.api.ServerApi;
import app.api.ServiceApi;
import account.ResultCache;
import app.bookmark.CommonUtils;
import app.config.FeatureFlags;
import app.bookshelf.folder.DatabaseHolder;
import app.priviren.util.CallbackRegistry;
import app.task2.ReaderHelper;
import app.url.ValidTimeAppender;
import app.helper.TimestampedRequest;
import app.prisaria.listeners.StringLogHelper;
import app.network.DigestPrefs;
import app.network.DomainProvider;
import app.network.GtInfoPrefs;
import app.network.PreferenceStore;
import app.logging.ErrorLogger;
import app.prefs.PreferenceUtil;
import app.cache3.ObjectHolder;
import app.util.BugReportLogger;
import app.util.AppUtilsKt;
import app.util.DeviceInfo;
import app.util.DialogManager;
import app.util.GtRegistration;
import app.util.NetworkChecker;
import app.util.PermissionTool;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FacebookLoginHelper {
    /**
     * Used for preferences, broadcasts and dialogs, and cast to Activity whenever the Facebook
     * login screen has to be shown.
     */
    public Context context;
    /**
     * The "setting" preferences, holding the session token and its valid time, the saved LoginType
     * and the stored credentials that retryLogin replays.
     */
    public SharedPreferences prefs;
    public ReaderHelper helper = new ReaderHelper();
    /**
     * Read only by retryLogin, through getGtMin, to decide whether the MIN and MIN_4G login path
     * may run.
     */
    public app.digest.DigestCategoryStore pager;
    /**
     * Static flag set while retryLogin replays a stored login and cleared on each of its normal
     * returns after the replay starts.
     */
    public static boolean retrying;
    /**
     * Built lazily by signOutGoogle on first use and reused by later sign-outs.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Provider token of the login in progress; handleLoginResult saves it as FB_Token when a
     * Facebook login succeeds.
     */
    public String pendingToken;
    /**
     * Counts retryLogin calls on this instance; it is reset to 0 only when the retry limit forces
     * a logout.
     */
    public int retryCount = 0;

    /**
     * Every use casts this to LoginManager.LoginManagerCallback, so it must be that type or null;
     * when null, error and completion notices are skipped.
     */
    public LoginCallback listener;

    /**
     * Keeps the callback so that login errors and completion can be reported back to LoginManager.
     */
    public FacebookLoginHelper(Context context, LoginCallback loginCallback) {
        this.context = context;
        this.listener = loginCallback;
        pager = new app.digest.DigestCategoryStore(context, 12);
        this.prefs = this.context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
    }

    /**
     * Leaves listener null, so no login outcome is reported from an instance built this way.
     */
    public FacebookLoginHelper(Context context) {
        this.context = context;
        pager = new app.digest.DigestCategoryStore(context, 12);
        this.prefs = context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
    }

    /**
     * Copies the stored session token into CommonBean at startup, only when both the token and its
     * valid time are present. The time is stored as a decimal string, and a non-numeric value
     * makes parseLong throw.
     */
    public static void restoreTokenInfo(Context context) {
        SharedPreferences userInfoPref = context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);

        String token = userInfoPref.getString("accessToken", "");
        String validTime = userInfoPref.getString("accessToken_time", "");
        if (token.length() > 0 && validTime.length() > 0) {
            CommonBean.setTokenInfo(token, Long.parseLong(validTime));
        }
    }

    /**
     * Sends the Facebook token to the server and returns the parsed code. On codes 0 or 4 the
     * token is kept under SP_FBTOKEN, which is what retryLogin replays later. Afterwards it makes
     * sure the ContentSyncManager singleton exists and starts its refresh only when that manager
     * is marked stopped.
     */
    public int loginFacebook(final String accessToken) {
        pendingToken = accessToken;
        String fbLogin = ServerApi.getInstance().facebookLogin(accessToken);
        int result = this.parseLoginResult(fbLogin);
        // 0 and 4 are the two codes handleLoginResult treats as a successful login.
        if (result == 0 || result == 4) {
            PreferenceUtil.putString2(prefs, "SP_FBTOKEN", accessToken);
        }

        this.handleLoginResult(result, LoginType.FACEBOOK, null);
        // The singleton is created on demand because this may be its first use.
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = new ContentSyncManager();
        }
        ContentSyncManager contentSyncManager = ContentSyncManager.instance;
        if (contentSyncManager.stopped) {
            contentSyncManager.startRefresh(context);
        }
        return result;
    }

    /**
     * A Facebook token saved by an earlier successful login (FB_Token) is handed straight to the
     * listener's onFacebookLogin, with no Facebook screen. Without one, the Facebook SDK login is
     * opened on the UI thread asking for email and public_profile.
     */
    public void startFacebookLogin() {
        String accessToken = prefs.getString("FB_Token", "");
        if (accessToken.length() > 0) {
            if (listener != null) {
                ((LoginManager.LoginManagerCallback) listener).onFacebookLogin(accessToken);
            }
        } else {
            // With no Activity context, no login screen can be shown and the call does nothing.
            if (context != null && (context instanceof Activity)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList(
                                "email",
                                "public_profile"
                        ));

                        // The callback is registered on LoginManager's shared CallbackManager; the
                        // hosting Activity has to forward its activity results to that manager for
                        // any of these methods to run.
                        com.facebook.login.LoginManager.getInstance().registerCallback(LoginManager.getInstance().getCallbackManager(), new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
                            @Override
                            public void onError(FacebookException error) {
                                BugReportLogger.debug("", "registerCallback onError");
                                if (context != null) {
                                    ToastUtils.showToast(context, context.getString(R.string.login_fault_plz_check), Toast.LENGTH_LONG);
                                }

                                // Error and cancel both post empty message 9586 to LoginManager's
                                // handler, so the waiting screen hears of the failure either way;
                                // an error also shows a toast.
                                if (listener != null) {
                                    LoginManager.LoginManagerCallback listenerCopy = (LoginManager.LoginManagerCallback) listener;
                                    Handler handler = listenerCopy.loginManager.handler;
                                    if (handler != null) {
                                        handler.sendEmptyMessage(9586);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                BugReportLogger.debug("", "registerCallback onCancel");
                                if (listener != null) {
                                    LoginManager.LoginManagerCallback listenerCopy = (LoginManager.LoginManagerCallback) listener;
                                    Handler handler = listenerCopy.loginManager.handler;
                                    if (handler != null) {
                                        handler.sendEmptyMessage(9586);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(com.facebook.login.LoginResult o) {
                                com.facebook.login.LoginResult result = (com.facebook.login.LoginResult) o;
                                // Only a result carrying a non-null token string goes on; any
                                // other success result is dropped without a message.
                                if (result != null && result.getAccessToken() != null && result.getAccessToken().getToken() != null) {
                                    // The token is passed to FacebookTokenTask on a new
                                    // single-thread executor, off the UI thread; shutdown lets
                                    // that one task finish and then frees the thread.
                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    executor.submit(new FacebookTokenTask(FacebookLoginHelper.this, result.getAccessToken().getToken()));
                                    executor.shutdown();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Logs in with the Google identity fields and returns the parsed code. The runnable runs only
     * when handleLoginResult sees code 0 or 4, so the id, email, name and app id are stored only
     * for a successful login; hasGoogleAccount and retryLogin read them back.
     */
    public final int loginGoogle(String id, String email, String name, String account) {
        String googleLogin = ServerApi.getInstance().googleLogin(id, email, name, account);
        int result = this.parseLoginResult(googleLogin);
        handleLoginResult(result, LoginType.GOOGLE, new Runnable() {
            @Override
            public void run() {
                prefs.edit().putString("GOOGLE_ID", id).apply();
                prefs.edit().putString("GOOGLE_EMAIL", email).apply();
                prefs.edit().putString("GOOGLE_NAME", name).apply();
                prefs.edit().putString("GOOGLE_APP_ID", account).apply();
            }
        });
        return result;
    }

    /**
     * Signs the Google account out through a GoogleApiClient, building the client on first use.
     * The sign-out runnable runs at once if the client is connected, or from onConnected after
     * connect(). The sign-out status is ignored, and a suspended connection signs nothing out.
     */
    public void signOutGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                        new ResultCallback<com.google.android.gms.common.api.Status>() {
                            @Override
                            public void onResult(com.google.android.gms.common.api.Status status) {

                            }
                        });
            }
        };

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this.context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            callback.run();
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        }

        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            callback.run();
        }
    }

    /**
     * Weibo variant of loginFacebook: the token is kept under SP_WEIBOTOKEN on code 0 or 4 and the
     * code goes to handleLoginResult, but nothing is returned and content sync is not touched.
     */
    public void loginWeibo(String accessToken, String openid) {
        pendingToken = accessToken;
        String weiboLogin = ServerApi.getInstance().weiboLogin(accessToken, openid);
        int result = this.parseLoginResult(weiboLogin);
        if (result == 0 || result == 4) {
            PreferenceUtil.putString2(prefs, "SP_WEIBOTOKEN", accessToken);
        }

        this.handleLoginResult(result, LoginType.WEIBO, null);
    }

    /**
     * Decides at startup whether the stored token can be reused as it is. If it can, the session
     * is restored locally and profile, permissions and library data are refreshed. Otherwise it
     * logs in again through the device path or retryLogin. Ends with an
     * "action_member_state_change" broadcast of type intent_type_autologin, except on the early
     * return below.
     */
    public void autoLogin() {
        String token = prefs.getString("accessToken", "");
        String sValidTime = prefs.getString("accessToken_time", "");
        // Written by refreshSessionData each time a token is fetched; 0 means no fetch has been
        // recorded.
        long gtAccessTokenTime = prefs.getLong("gt_accessToken_current_time", 0);
        // A missing valid time becomes 0, which the non-flag branch below always treats as needing
        // a refresh.
        long validTime = sValidTime.equals("") ? 0 : Long.parseLong(sValidTime);
        String loginType = prefs.getString("LoginType", "");
        boolean needRefreshToken;

        // With the feature flag on, the token's age decides: no recorded fetch, or one at least 24
        // hours old (86,400,000 ms), requires a refresh, and an expired one also sets
        // has_permission to true.
        if (FeatureFlags.isEnabled()) {
            if (gtAccessTokenTime == 0) {
                needRefreshToken = true;
            } else {
                needRefreshToken = (System.currentTimeMillis() - gtAccessTokenTime >= (24 * 60 * 60 * 1000));

                if (needRefreshToken) {
                    DeviceInfo.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
                            .edit().putBoolean("has_permission", true).apply();
                }
            }
        } else {
            // The margin is a tenth of the time left, measured from now, so the test reduces to
            // curTime >= validTime. For example, validTime 1000 and curTime 990 give limitTimespan
            // 1, and 990 >= 999 is false. With validTime 0, the margin is negative and the test is
            // always true.
            long curTime = System.currentTimeMillis();
            long limitTimespan = (validTime - curTime) / 10;
            needRefreshToken = (curTime >= (validTime - limitTimespan));
        }
        BugReportLogger.log(context, "user", "is refresh token" + needRefreshToken + " time " + validTime + " loginType " + loginType + " t " + (token.length() > 0));
        // Fast path: a stored token with its valid time that needs no refresh is reused without a
        // server login. GT_SSO sessions never take this path.
        if (token.length() > 0
                && sValidTime.length() > 0
                && !needRefreshToken
                && !loginType.equals("GT_SSO")) {
            // Sets memberType in the account store from the saved name before any code below reads
            // it.
            this.setLoginTypeFromString(loginType);
            CommonBean.setTokenInfo(token, Long.parseLong(sValidTime));

            // Runs after CommonBean holds the token, because saveOfflineToken copies the values
            // from CommonBean, not from its arguments.
            saveOfflineToken(token, sValidTime);
            ObjectHolder.getInstance().loadShoppingCart();
            this.checkPermission();

            // The profile is fetched even on the fast path, so the nickname, account, icon and
            // user id in preferences and in the account store are current.
            Result<ProfileBean> profile = ServerApi.getInstance().fetchProfile();
            if (profile.isSuccess()) {
                prefs.edit().putString("nickname", profile.getResultBean().getNickname()).apply();
                prefs.edit().putString("account", profile.getResultBean().getAccount()).apply();
                prefs.edit().putString("FBACCOUNT", profile.getResultBean().getAccount()).apply();
                prefs.edit().putString("icon", profile.getResultBean().getIcon()).apply();
                prefs.edit().putString("userId", profile.getResultBean().getUserId()).apply();

                UserAccountStore accountInfo = LoginManager.getInstance().accountInfo;
                accountInfo.nickname = profile.getResultBean().getNickname();
                accountInfo.userId = profile.getResultBean().getAccount();
                accountInfo.iconUrl = profile.getResultBean().getIcon();
                accountInfo.storedUserId = profile.getResultBean().getUserId();
                // syncAliases follows each change to the account store's fields, as it does
                // everywhere in this class.
                accountInfo.syncAliases();
            }

            this.fetchLibraryName();
            this.fetchDigestAuthority();
            this.onLoginSuccess();
            // Unlike loginFacebook, the refresh here starts only when the manager is not marked
            // stopped.
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = new ContentSyncManager();
            }
            ContentSyncManager contentSyncManager = ContentSyncManager.instance;
            if (!contentSyncManager.stopped) {
                contentSyncManager.startRefresh(context);
            }

            // For MIN and MIN_4G sessions the thrown exception sends control into the catch, so
            // those types always go through retryLogin, even with a valid stored token.
            try {
                // The stored login type is a String, so it is compared with the type names here.
                if (loginType.equals("MIN") ||
                        loginType.equals("MIN_4G")) {
                    throw new NullPointerException();
                }
            } catch (Exception e) {
                e.printStackTrace();

                int result = retryLogin();
                BugReportLogger.log(context, "user", "retryLogin result1 " + result + " status " + NetworkClient.responseCode);
                BugReportLogger.logException("user", e);
            }
        } else {
            // The token is missing, expired or GT_SSO: with the feature flag on, the device login
            // is used; otherwise the saved login type is replayed.
            if (FeatureFlags.isEnabled()) {
                GtRegistration.loginWithDevice();
            } else {
                if (TextUtils.isEmpty(loginType)) {
                    // With no saved login type there is nothing to replay, and this return also
                    // skips the closing broadcast.
                    return;
                }
                int result = retryLogin();
                BugReportLogger.log(context, "user", "retryLogin result2 " + result + " status " + NetworkClient.responseCode);
            }
        }
        Intent confirmIntent = new Intent(
                "action_member_state_change");
        confirmIntent.setType("intent_type_autologin");
        context.sendBroadcast(confirmIntent);
    }

    /**
     * True only when both the Google id and the email were stored by a successful loginGoogle; the
     * name and app id may still be missing.
     */
    public final boolean hasGoogleAccount() {
        String googleId = prefs.getString("GOOGLE_ID", null);
        String googleEmail = prefs.getString("GOOGLE_EMAIL", null);
        return !(googleId == null || googleEmail == null);
    }

    /**
     * Queries the device blacklist in three steps and stops at the first denial. ALL_DENY "true"
     * stores blackListIsAllDeny and skips the rest. Otherwise isPermissionDeny is stored, and the
     * watermark flag is asked for and stored only when permission is not denied. The device id
     * comes from the field context; the parameter is used only for logging. commit() writes each
     * flag synchronously before the next query.
     */
    public void checkBlackList(final Context context) {
        String deviceId = DeviceInfo.getDeviceId(this.context);
        String allDeny = DeviceApi.getInstance().checkBlacklist(deviceId, "ALL_DENY");
        BugReportLogger.log(context, "user", "checkBlackList :: allDeny " + allDeny + " deviceId " + deviceId);
        // This first query sits outside the try, so a null reply throws to the caller;
        // checkPermission's catch absorbs it.
        if (!allDeny.equals("true")) {
            try {
                String isPermissionDeny = DeviceApi.getInstance().checkBlacklist(deviceId, "PERMISSION_DENY");
                BugReportLogger.log(context, "user", "checkBlackList :: isPermissionDeny " + isPermissionDeny + " deviceId " + deviceId);
                LoginManager.getInstance().accountInfo.preferences.edit().putString("isPermissionDeny", isPermissionDeny).commit();

                if (!isPermissionDeny.equals("true")) {
                    String addWaterMark = DeviceApi.getInstance().checkBlacklist(deviceId, "ADD_WATERMARK");
                    BugReportLogger.log(context, "user", "checkBlackList :: addWaterMark " + addWaterMark + " deviceId " + deviceId);
                    LoginManager.getInstance().accountInfo.preferences.edit().putString("isAddWaterMark", addWaterMark).commit();

                }
            } catch (Exception ex) {
                BugReportLogger.log(context, "user", "checkBlackList ::" + ex.toString());
                ex.printStackTrace();
            }
        } else {
            LoginManager.getInstance().accountInfo.preferences.edit().putString("blackListIsAllDeny", allDeny).commit();
        }


    }

    /**
     * Renews the member's permission end date, fetches the permission list, saves it to the
     * database and the account store, and then checks the blacklist. The
     * "action_buffet_permission_update" broadcast is sent even when any of those steps throws,
     * because the catch only logs.
     */
    public void checkPermission() {
        try {
            System.gc();
            ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.memberId);
            Result<PermissionListBean> plResult = PrisaRiaApi.getInstance()
                    .getPermissions();
            if (plResult.isSuccess()) {
                PermissionTool.savePermissionToDb(plResult);
                LoginManager.getInstance().accountInfo.permissionList = plResult.getResultBean();
            }

            checkBlackList(context);

        } catch (Exception ex) {
            BugReportLogger.log(context, "user", "checkPermission859 ::" + ex.toString());
            ex.printStackTrace();
        }

        Intent updatePermissionIntent = new Intent(
                "action_buffet_permission_update");
        context.sendBroadcast(updatePermissionIntent);
    }

    /**
     * Maps the server's login reply to a code: null, empty or non-integer text gives -1, and an
     * integer string such as "4" gives 4.
     */
    public final int parseLoginResult(String s) {
        if (s == null) {
            return -1;
        } else if (s.equals("")) {
            return -1;
        } else if (!AppUtils.isInteger(s)) {
            return -1;
        } else {
            return Integer.parseInt(s);
        }
    }

    /**
     * Acts on a login code. -1, 1 and 16 are failures, and 16 on Facebook (no e-mail) re-prompts
     * through a web view. 99 is only logged. 0 and 4 store the login type and provider extras and
     * run loginUpdateRunnable. 17 and 18 return silently. Any other code, such as 2, skips storing
     * but still reaches the shared post-login refresh below when LoginManager already reports
     * login info.
     */
    public void handleLoginResult(int result, LoginType loginType, Runnable loginUpdateRunnable) {
        LoginType facebook = LoginType.FACEBOOK;
        if (result == -1 || result == 1 || result == 16) {
            // A Facebook account without an e-mail address is asked again through the web view.
            if (result == 16 && loginType == facebook) {
                // The SDK session and the app session are both cleared before the user is asked
                // again, so the old token cannot be reused.
                com.facebook.login.LoginManager.getInstance().logOut();
                logout();
                DialogManager dialogManager = DialogManager.getInstance();
                dialogManager.showDialog(context,
                        context.getResources().getString(R.string.app_name),
                        context.getResources().getString(R.string.login_fail_fb_email_null),
                        context.getResources().getString(R.string.OK),
                        null,
                        null,
                        null);

                com.facebook.login.LoginManager.getInstance().setLoginBehavior(com.facebook.login.LoginBehavior.WEB_VIEW_ONLY);

                // context must be an Activity on this path; any other Context fails the cast.
                com.facebook.login.LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList(
                        "email",
                        "public_profile"
                ));

                // FacebookLoginCallback receives the result of this second login attempt.
                com.facebook.login.LoginManager.getInstance().registerCallback(LoginManager.getInstance().getCallbackManager(), new FacebookLoginCallback(this));
            }
            return;
        } else if (result == 99) {
            if (listener != null) {
                BugReportLogger.debug("", "loginListener on3GMinError ");
            }
            return;
        } else if (result == 0 || result == 4) {
            // LoginType is what autoLogin, getLoginType and retryLogin read back, so it is written
            // only for a successful login.
            prefs.edit().putString("LoginType", loginType.toString()).apply();
            prefs.edit().putInt("LoginMsg", result).apply();

            if (loginType == facebook) {
                // startFacebookLogin later uses FB_Token to skip the Facebook screen.
                prefs.edit().putString("FB_Token", pendingToken).apply();
            } else if (loginType == LoginType.TANWAN_STAR) {
                StringLogHelper.appendAndLog(new StringBuilder("checkServerLoginResponse MemberManager.getInstance().getTStarTool().getContractId() = "),
                        LoginManager.getInstance().cacheHelper.account, "");
                // TANWAN_STAR logins also keep the contract id from LoginManager's cacheHelper and
                // the time it was saved.
                prefs.edit().putString("viboContractId", LoginManager.getInstance().cacheHelper.account).apply();
                prefs.edit().putLong("viboTimeMillis", System.currentTimeMillis()).apply();
            }

            if (loginUpdateRunnable != null) {
                loginUpdateRunnable.run();
            }

            LoginManager.getInstance().accountInfo.memberType = loginType;
            LoginManager.getInstance().accountInfo.syncAliases();
        } else if (result == 17 || result == 18) {
            return;
        }
        // The post-login refresh runs only if LoginManager reports stored login info, so a code
        // that stored nothing usually stops here.
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            ObjectHolder.getInstance().loadShoppingCart();
            this.refreshSessionData();
            ObjectHolder.getInstance().loadShoppingCart();

            this.fetchLibraryName();
            this.fetchDigestAuthority();
            this.onLoginSuccess();
            // The new instance is discarded; only the static DigestPrefs.digestPrefs read next is
            // used, and it may still be null, which counts as no hyperlink.
            new DigestPrefs(DeviceInfo.appContext);

            SharedPreferences digestPrefs = DigestPrefs.digestPrefs;
            boolean hasHyperlink = digestPrefs != null ? digestPrefs.getBoolean("digest_hyperlink", false) : false;
            if (hasHyperlink) {
                Intent updatePermissionIntent = new Intent();
                updatePermissionIntent.setAction("digest_hyperlink");
                context.sendBroadcast(updatePermissionIntent);
            }
        }
    }

    /**
     * Asks the digest preview authority endpoint, on a one-shot background thread, whether this
     * member may edit. editorAuthority is set true only for the exact reply "true" and false for
     * any other. An exception, such as a null reply, ends up in the discarded Future and leaves
     * the flag unchanged. The call returns before the request finishes.
     */
    public void fetchDigestAuthority() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        String previewAuthority = "https://" + ApiBase.host + "/api/mobile/digest/1.0/digestPreview/authority";
                        // The current CommonBean valid time goes with the request, so the token
                        // should be set before this runs.
                        String isPreviewAuthority = TimestampedRequest.request(String.valueOf(CommonBean.getValidTime()), previewAuthority, false);

                        UserAccountStore userAccountStore = LoginManager.getInstance().accountInfo;
                        if (isPreviewAuthority.equals("true")) {
                            userAccountStore.preferences.edit().putBoolean("editorAuthority", true).apply();
                        } else {
                            userAccountStore.preferences.edit().putBoolean("editorAuthority", false).apply();
                        }
                    }
                }
        );
        executor.shutdown();
    }

    /**
     * Records the member's remaining permission days as the "permission" string, or "0" when the
     * server returns no bean. It then sends the favorite, member-state and coupon broadcasts and
     * notifies CallbackRegistry that the user is connected. With the feature flag on, it also
     * sends the "permission_set" message.
     */
    public void onLoginSuccess() {
        Result<LastPermissionBean> lastPermission = null;
        lastPermission = PrisaRiaApi.getInstance().getLastPermission();
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String account = prefs.getString("account", "");
        SharedPreferences readRecord = context.getSharedPreferences("read_record", Context.MODE_PRIVATE);
        // The current count is written back unchanged, so an account with no entry gets an
        // explicit 0 under <account>_COUNT.
        int count = readRecord.getInt(account + "_COUNT", 0);
        readRecord.edit().putInt(account + "_COUNT", count).commit();
        if ((lastPermission.getResultBean() != null)) {
            prefs.edit().putString("permission", String.valueOf(
                            lastPermission.getResultBean().getDays()))
                    .commit();
        } else {
            prefs.edit().putString("permission", "0").commit();
        }

        Intent addFavoriteIntent = new Intent();
        addFavoriteIntent
                .setAction("action_add_favorite_when_login");
        context.sendBroadcast(addFavoriteIntent);

        Intent confirmIntent = new Intent(
                "action_member_state_change");
        context.sendBroadcast(confirmIntent);

        Intent librarySourceIntent = new Intent("gt_coupon_redeem");
        context.sendBroadcast(librarySourceIntent);

        CallbackRegistry.getInstance().notifyConnection(true);
        if (FeatureFlags.isEnabled()) {
            CallbackRegistry.getInstance().notifyMessage("permission_set");
        }
    }

    /**
     * Fetches the member's library with the current token and valid time and parses it as
     * LibraryDetail. A null or empty body, or a reply that does not parse, leaves everything
     * unchanged. On success the id is stored as userLibraryAppId in preferences and in both the
     * userLibraryAppId and appId fields of the account store.
     */
    public final void fetchLibraryName() {
        ApiBase libraryApi = LibraryApi.getInstance();
        Result response = new Result<>();
        String body = NetworkClient.httpGet(ValidTimeAppender.append(new StringBuilder("https://" + ApiBase.host
                + "/api/mobile/library/3.0/name" + "?validTime=")) + "&token=" + CommonBean.getToken(), false);
        if (body != null && body.length() > 0) {
            LibraryDetail detail = libraryApi.jsonParser.parser(body, LibraryDetail.class);
            if (detail != null) {
                response.setSuccess(true);
                response.setResultBean(detail);
            } else {
                response.setSuccess(false);
                response.setResultBean(null);
            }
        } else {
            response.setSuccess(false);
            response.setResultBean(null);
        }
        if (response.isSuccess()) {
            String libraryId = ((LibraryDetail) response.getResultBean()).getId();
            prefs.edit().putString("userLibraryAppId", libraryId).apply();
            LoginManager.getInstance().accountInfo.userLibraryAppId = LoginManager.getInstance().accountInfo.appId = libraryId;
        }
    }

    /**
     * Returns NOTLOGIN when there are no preferences or no saved type; otherwise
     * LoginType.fromName resolves the saved name.
     */
    public LoginType getLoginType() {
        LoginType notLogin = LoginType.NOTLOGIN;
        SharedPreferences preferences = prefs;
        if (preferences == null) {
            return notLogin;
        }
        String loginType = preferences.getString("LoginType", "");
        if (TextUtils.isEmpty(loginType)) {
            return notLogin;
        }
        return LoginType.fromName(loginType);
    }

    /**
     * Runs refreshSessionData, fetchLibraryName and onLoginSuccess in that order on a background
     * thread, and returns before they finish. fetchDigestAuthority starts on its own thread at the
     * same time, so it may send the valid time from before the token refresh.
     */
    public void refreshSessionDataSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                FacebookLoginHelper.this.refreshSessionData();
                FacebookLoginHelper.this.fetchLibraryName();
                FacebookLoginHelper.this.onLoginSuccess();
            }
        });
        executor.shutdown();
        fetchDigestAuthority();
    }

    /**
     * Logs in with account, password and library id and returns the parsed code. On 0 or 4 the
     * credentials are saved as daccount and dpass, which retryLogin replays; only whether each is
     * empty goes to the log.
     */
    public int loginWithAccount(String account, String password, LoginType loginType, String libraryId, boolean fromRetry) {
        int result = parseLoginResult(ServerApi.getInstance().loginWithAppId(account, password, libraryId));
        if (result == 0 || result == 4) {
            PreferenceUtil.putString2(prefs, "daccount", account);
            PreferenceUtil.putString2(prefs, "dpass", password);
            BugReportLogger.log(context, "user", "saveAccountInfo a " + account.isEmpty() + " p " + password.isEmpty());
        }
        handleLoginResult(result, loginType, null);
        return result;
    }

    /**
     * Expects a successful sign-in result: getSignInAccount is null otherwise, and reading its
     * email would throw.
     */
    public int handleGoogleSignInResult(GoogleSignInResult signInResult, String appId) {
        GoogleSignInAccount signInAccount = signInResult.getSignInAccount();
        String email = signInAccount.getEmail();
        String displayName = signInAccount.getDisplayName();
        return loginGoogle(signInAccount.getId(), email, displayName, appId);
    }

    /**
     * Fetches a new session token and, when it succeeds, puts it in the account store and
     * CommonBean. A null token bean reports onLoginError(2). Otherwise the token is persisted, the
     * profile and permissions are refreshed and user properties reported, and empty message 9999
     * goes to LoginManager's handler. Any exception reports onLoginError(0) instead.
     */
    public void refreshSessionData() {
        try {
            System.gc();
            Result<AccessTokenBean> result = ServerApi.getInstance().fetchAccessToken();
            AccessTokenBean tokenBean = result.getResultBean();
            if (result.isSuccess()) {
                AppUtilsKt.formatTime(Long.valueOf(result.getResultBean().getValidTime()), "yyyy/MM/dd HH:mm:ss");
                LoginManager.getInstance().accountInfo.accessToken = tokenBean;
                LoginManager.getInstance().accountInfo.syncAliases();
                CommonBean.setTokenInfo(LoginManager.getInstance().accountInfo.accessToken.getToken(),
                        Long.parseLong(LoginManager.getInstance().accountInfo.accessToken.getValidTime()));
            } else {
                BugReportLogger.log(context, "user", "getAccessToken response code " + NetworkClient.responseCode);
            }
            // The null check on the bean, not isSuccess, decides whether the token is stored and
            // the rest of the refresh runs.
            if (tokenBean == null) {
                if (listener != null) {
                    ((LoginManager.LoginManagerCallback) listener).onLoginError(2);
                }
            } else {
                prefs.edit().putString("accessToken", tokenBean.getToken()).apply();
                prefs.edit().putString("accessToken_time", tokenBean.getValidTime()).apply();
                // Both timestamps are now; gt_accessToken_current_time is the value autoLogin ages
                // against its 24-hour limit.
                prefs.edit().putLong("accessToken_next_checktime", System.currentTimeMillis()).apply();
                prefs.edit().putLong("gt_accessToken_current_time", System.currentTimeMillis()).apply();
                System.gc();
                Result<ProfileBean> profile = ServerApi.getInstance().fetchProfile();
                if (profile.isSuccess()) {
                    prefs.edit().putString("nickname", profile.getResultBean().getNickname()).apply();
                    prefs.edit().putString("account", profile.getResultBean().getAccount()).apply();
                    prefs.edit().putString("FBACCOUNT", profile.getResultBean().getAccount()).apply();
                    prefs.edit().putString("icon", profile.getResultBean().getIcon()).apply();
                    prefs.edit().putString("userId", profile.getResultBean().getUserId()).apply();
                    UserAccountStore accountInfo = LoginManager.getInstance().accountInfo;
                    accountInfo.nickname = profile.getResultBean().getNickname();
                    accountInfo.userId = profile.getResultBean().getAccount();
                    accountInfo.iconUrl = profile.getResultBean().getIcon();
                    accountInfo.storedUserId = profile.getResultBean().getUserId();
                    accountInfo.syncAliases();
                    GtRegistration registration = GtRegistration.INSTANCE;
                    String userId = profile.getResultBean().getUserId();
                    // With the feature flag on, the profile's user id is passed to
                    // app.util.LoginCallback on a one-shot background thread together with
                    // GtRegistration.INSTANCE.
                    if (FeatureFlags.isEnabled()) {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(new app.util.LoginCallback(registration, userId));
                        executor.shutdown();
                    }
                }
                checkPermission();
                UserPropertyReporter.reportUserProperties(DeviceInfo.appContext);
                if (listener != null) {
                    LoginManager.LoginManagerCallback listenerCopy = (LoginManager.LoginManagerCallback) listener;
                    BugReportLogger.debug("", "loginListener onLoginComplete");
                    Handler handler = listenerCopy.loginManager.handler;
                    if (handler != null) {
                        handler.sendEmptyMessage(9999);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            BugReportLogger.log(context, "user", "getAccessToken exception " + ex.toString());
            ErrorLogger.log("getAccessToken catch exception !!");
            ErrorLogger.report(context, ex);
            if (listener != null) {
                ((LoginManager.LoginManagerCallback) listener).onLoginError(0);
            }
        }
    }

    /**
     * Puts the given token into the account store as a new AccessTokenBean. It then copies
     * CommonBean's token and valid time into the "offline" preferences, with a next check time one
     * tenth of the way to expiry. Nothing is written when CommonBean has no token, and any
     * exception is only printed.
     */
    public final void saveOfflineToken(String token, String validTime) {
        AccessTokenBean tempTokenBean = new AccessTokenBean();
        tempTokenBean.setToken(token);
        tempTokenBean.setValidTime(validTime);
        LoginManager.getInstance().accountInfo.accessToken = tempTokenBean;
        LoginManager.getInstance().accountInfo.syncAliases();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(
                        "offline", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();

                String token1 = CommonBean.getToken();
                if (!token1.equals("")) {
                    long validTime1 = CommonBean.getValidTime();
                    long currentTime = System.currentTimeMillis();
                    // For example, with now at 0 and a valid time of 36,000,000 ms (10 hours), the
                    // next check is at 3,600,000 ms, one hour later.
                    long nextChecktime = currentTime
                            + (validTime1 - currentTime) / 10;

                    ed.putString("accessToken", CommonBean.getToken());
                    ed.putLong("accessToken_time", CommonBean.getValidTime());
                    ed.putLong("accessToken_next_checktime", nextChecktime);
                    ed.commit();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Maps a saved login type name to memberType. LIBRARY, DIGI and SHARP go through
     * LoginType.fromName, and any other name, including GT_SSO and the empty string, becomes
     * NOTLOGIN. syncAliases runs after whichever type was set.
     */
    public final void setLoginTypeFromString(String loginType) {
        UserAccountStore accountInfo = LoginManager.getInstance().accountInfo;
        LoginType MIN = LoginType.MIN;
        if (loginType.equals("MIN")) {
            accountInfo.memberType = MIN;

        } else {
            LoginType MIN_4G = LoginType.MIN_4G;
            if (loginType.equals("MIN_4G")) {
                accountInfo.memberType = MIN_4G;

            } else {
                LoginType FACEBOOK = LoginType.FACEBOOK;
                if (loginType.equals("FACEBOOK")) {
                    accountInfo.memberType = FACEBOOK;

                } else {
                    LoginType GOOGLE = LoginType.GOOGLE;
                    if (loginType.equals("GOOGLE")) {
                        accountInfo.memberType = GOOGLE;

                    } else {
                        LoginType YAHOO = LoginType.YAHOO;
                        if (loginType.equals("YAHOO")) {
                            accountInfo.memberType = YAHOO;
                        } else {
                            LoginType WEIBO = LoginType.WEIBO;
                            if (loginType.equals("WEIBO")) {
                                accountInfo.memberType = WEIBO;
                            } else {
                                LoginType TANWAN_STAR = LoginType.TANWAN_STAR;
                                if (loginType.equals("TANWAN_STAR")) {
                                    accountInfo.memberType = TANWAN_STAR;
                                } else {
                                    LoginType APTG_SSO = LoginType.APTG_SSO;
                                    if (loginType.equals("APTG_SSO")) {
                                        accountInfo.memberType = APTG_SSO;
                                    } else {
                                        LoginType GENERAL = LoginType.GENERAL;
                                        if (loginType.equals("GENERAL")) {
                                            accountInfo.memberType = GENERAL;
                                        } else {
                                            LoginType NEW_TANWAN_STAR = LoginType.NEW_TANWAN_STAR;
                                            if (loginType.equals("NEW_TANWAN_STAR")) {
                                                accountInfo.memberType = NEW_TANWAN_STAR;
                                            } else {
                                                LoginType UMOBILE = LoginType.UMOBILE;
                                                if (loginType.equals("UMOBILE")) {
                                                    accountInfo.memberType = UMOBILE;
                                                } else {
                                                    LoginType CELCOM = LoginType.CELCOM;
                                                    if (loginType.equals("CELCOM")) {
                                                        accountInfo.memberType = CELCOM;
                                                    } else if (loginType.equals("LIBRARY") || loginType.equals("DIGI") || loginType.equals("SHARP")) {
                                                        accountInfo.memberType = LoginType.fromName(loginType);
                                                    } else {
                                                        accountInfo.memberType = LoginType.NOTLOGIN;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        accountInfo.syncAliases();
    }

    /**
     * Ends the session. When online, it first uploads page views for the cached channel list,
     * building that list if needed. It then stops content sync, clears the track-list cache, signs
     * out of Facebook or Google according to memberType, and wipes the database, settings, token,
     * shopping cart, cookies and both PreferenceStore preferences. It finishes with a member-state
     * broadcast whose isChangeDNS is false.
     */
    public void logout() {
        BugReportLogger.log(context, "user", "setLogout");

        Context ctx = context;
        if (NetworkChecker.getInstance().isActiveNetworkOnline(ctx)) {
            if (DefaultBean.getChannelListDetails() != null) {
                CommonUtils.uploadPageViews(DefaultBean.getChannelListDetails());
            } else {
                String domain = DomainProvider.getDomain(ctx);
                ResultCache cache = new ResultCache<>(ctx, domain, ChannelListBean.class);
                // Reuses the cached channel list when getFromCache returns one; otherwise the list
                // is fetched and written back through saveAndParse.
                Result channelResult = cache.getFromCache("channels", 24);
                if (channelResult == null) {
                    String channels = PrisaRiaApi.getInstance().getChannels();
                    channelResult = cache.saveAndParse("channels", channels);
                }
                ArrayList<ChannelListDetail> channelList = new ArrayList<>();
                if (channelResult.isSuccess()) {
                    ChannelListDetail[] data = ((ChannelListBean) channelResult.getResultBean()).getData();
                    for (ChannelListDetail detail : data) {
                        // Only channels with a numeric id below 10000, other than "1", are kept
                        // for the upload; an id that is not an integer makes parseInt throw.
                        if (Integer.parseInt(detail.getId()) < 10000 && !detail.getId().equals("1")) {
                            channelList.add(detail);
                        }
                    }
                    DefaultBean.setChannelListDetails(channelList);
                    CommonUtils.uploadPageViews(DefaultBean.getChannelListDetails());
                }
            }
        }

        // Each call re-checks the singleton before using it.
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = new ContentSyncManager();
        }
        // stopped is cleared before sync is cancelled and its refresh executor shut down.
        ContentSyncManager.instance.stopped = false;
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = new ContentSyncManager();
        }
        ContentSyncManager.instance.cancelSync(context);
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = new ContentSyncManager();
        }
        ContentSyncManager.instance.shutdownRefreshExecutor();

        DeviceApi.getInstance().getBindingDetail(DeviceInfo.getDeviceId(context), CommonBean.PACKAGE_NAME);

        FileCacher cachedTL = new FileCacher<>(context, "TrackListToLocalCache");
        // Clearing the track-list cache can fail on its own; that failure is printed and logout
        // goes on.
        if (cachedTL.hasCache()) {
            try {
                cachedTL.clearCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (LoginManager.getInstance().accountInfo.memberType.toString().equals("FACEBOOK")) {
            try {
                com.facebook.login.LoginManager.getInstance().logOut();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (LoginManager.getInstance().accountInfo.memberType == LoginType.GOOGLE) {
            signOutGoogle();
        }
        DatabaseHolder.clearDatabase();

        CommonBean.deleteAllSetting(context);
        CommonBean.clearToken();
        ObjectHolder.getInstance().clearShoppingCart();
        BookInfoBean.COOKIE_STRING = null;
        NetworkClient.cookieManager.getCookieStore().removeAll();

        SharedPreferences primaryPrefs = PreferenceStore.primaryPrefs;
        // Both stores are cleared and set to null together, and only when both exist.
        if (primaryPrefs != null && PreferenceStore.secondaryPrefs != null) {
            primaryPrefs.edit().clear().apply();
            PreferenceStore.primaryPrefs = null;
            PreferenceStore.secondaryPrefs.edit().clear().apply();
            PreferenceStore.secondaryPrefs = null;
        }
        ApiBase.useProxy = false;

        Intent confirmIntent = new Intent(
                "action_member_state_change");
        confirmIntent.putExtra("isChangeDNS", false);
        context.sendBroadcast(confirmIntent);
    }


    /**
     * Starts the content sync refresh whether or not the manager is marked stopped; it does
     * nothing without a context.
     */
    public void reloadSession() {
        if (context == null) {
            return;
        }
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = new ContentSyncManager();
        }
        ContentSyncManager contentSyncManager = ContentSyncManager.instance;
        contentSyncManager.startRefresh(context);
    }

    /**
     * Finishes a Yahoo login with the cookie already in BookInfoBean.COOKIE_STRING; the
     * yahooCookie parameter is only logged. A failed token fetch reports onLoginError(700).
     * Otherwise the token, YAHOO type and cookie are stored, the background refresh starts, and
     * empty message 9588 goes to LoginManager's handler. An exception after the token is stored
     * reports onLoginError(0).
     */
    public void loginYahoo(final String yahooCookie) {
        System.gc();
        Result<AccessTokenBean> result = ServerApi.getInstance().fetchAccessToken();

        try {
            if (!result.isSuccess()) {
                if (listener != null) {
                    ((LoginManager.LoginManagerCallback) listener).onLoginError(700);
                }
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AccessTokenBean tokenBean = result.getResultBean();
        LoginManager.getInstance().accountInfo.accessToken = tokenBean;
        LoginManager.getInstance().accountInfo.syncAliases();
        CommonBean.setTokenInfo(tokenBean.getToken(),Long.parseLong(tokenBean.getValidTime()));
        // Taken before LoginType is written, so the sync below starts only for a session that
        // already had login info before this call and still has it.
        boolean hasLogin = LoginManager.getInstance().hasLoginInfo(context);
        LoginType YAHOO = LoginType.YAHOO;
        prefs.edit().putString("LoginType", "YAHOO").apply();
        prefs.edit().putString("accessToken",
                tokenBean.getToken()).apply();
        prefs.edit().putString("accessToken_time",
                tokenBean.getValidTime()).apply();

        BugReportLogger.log(context, "user", "yahoo_cookie put" + !TextUtils.isEmpty(BookInfoBean.COOKIE_STRING));
        // The cookie is saved so that retryLogin can replay a Yahoo login without the Yahoo
        // screen.
        prefs.edit().putString("yahoo_cookie",
                BookInfoBean.COOKIE_STRING).apply();

        prefs.edit().putLong("accessToken_next_checktime",
                System.currentTimeMillis()).apply();

        LoginManager.getInstance().accountInfo.memberType = YAHOO;
        LoginManager.getInstance().accountInfo.syncAliases();

        try {
            System.gc();
            // Returns before the refresh finishes, so the broadcast and handler message below may
            // come first.
            refreshSessionDataSync();
            Intent confirmIntent = new Intent(
                    "action_member_state_change");
            context.sendBroadcast(confirmIntent);
            if (LoginManager.getInstance().hasLoginInfo(context) && hasLogin) {
                if (ContentSyncManager.instance == null) {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager contentSyncManager = ContentSyncManager.instance;
                contentSyncManager.startRefresh(context);
            }
            if (listener != null) {
                LoginManager.LoginManagerCallback listenerCopy = (LoginManager.LoginManagerCallback) listener;
                BugReportLogger.debug("", "loginListener OnYahooSessionComplete yahooCookie = " + !TextUtils.isEmpty(yahooCookie));
                Handler handler = listenerCopy.loginManager.handler;
                if (handler != null) {
                    handler.sendEmptyMessage(9588);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                ((LoginManager.LoginManagerCallback) listener).onLoginError(0);
            }
        }
    }


    /** Logs in again with the stored login (see retryLogin). */
    public int relogin() {
        return retryLogin();
    }

    /**
     * Replays the saved login type and returns the login code for the account and Google paths. It
     * returns -10 for every other path, whose outcome goes through handleLoginResult or the
     * listener instead. After more than five calls, a FACEBOOK login, or a GENERAL one with
     * NetworkClient.loginState 1, is logged out: loginState becomes -100, the count resets and -5
     * is returned. For example, the sixth call on a FACEBOOK session returns -5. Other types keep
     * retrying and the count keeps growing.
     */
    public int retryLogin() {
        boolean shouldLogout = false;
        retryCount++;
        BugReportLogger.log(context, "user", "checkRetryCount = " + retryCount);
        if (retryCount > 5) {
            if (context != null) {
                BugReportLogger.log(context, "user", "retryCount >RETRY_MAX " + retryCount + " setLogout");
            }
            if (prefs != null) {
                String loginType = prefs.getString("LoginType", "");
                boolean canceled = (NetworkClient.loginState == 1 &&
                        loginType.equals("GENERAL"));
                if (loginType.equals("FACEBOOK") || canceled) {
                    logout();

                    shouldLogout = true;
                    NetworkClient.loginState = -100;
                    retryCount = 0;
                }
            }
        }
        if (shouldLogout) {
            BugReportLogger.log(context, "user", "RetryLogin Max");
            return -5;
        }

        retrying = true;
        // Read before the type is known, though only the MIN and MIN_4G branch uses it.
        String min3gOr4G = pager.getGtMin();

        String loginType = prefs.getString("LoginType", "");
        BugReportLogger.log(context, "user", "RetryLogin sp_loginType " + loginType);
        // These types log in with the stored account and password.
        if (loginType.equals("GENERAL")
                || loginType.equals("LIBRARY")
                || loginType.equals("NEW_TANWAN_STAR")
                || loginType.equals("CELCOM")
                || loginType.equals("UMOBILE")
                || loginType.equals("DIGI")
        ) {
            String account = prefs.getString("daccount", "");
            String password = prefs.getString("dpass", "");
            String appId = prefs.getString("last_login_library_id", "");
            if (account.length() > 0 && password.length() > 0) {
                // Cookies from the old session are cleared so the credential login starts without
                // them.
                BookInfoBean.COOKIE = "";
                BookInfoBean.COOKIE_STRING = "";

                int result = loginWithAccount(account, password, LoginType.fromName(loginType), appId, true);
                BugReportLogger.log(context, "user", "RetryLogin result" + result + "status" + NetworkClient.responseCode);
                retrying = false;
                return result;
            } else {
                BugReportLogger.log(context, "user", "RetryLogin a "
                        + account.equals("") + " p "
                        + password.equals(""));

                // Missing credentials report onLoginError(0) and log out; the method then returns
                // -10.
                if (listener != null) {
                    ((LoginManager.LoginManagerCallback) listener).onLoginError(0);
                }

                logout();
            }

        } else if (loginType.equals("FACEBOOK")) {
            String fbt = prefs.getString("SP_FBTOKEN", "");

            // The SDK's current token counts as valid only if it is unexpired and equal to the
            // token the server last accepted.
            AccessToken token = AccessToken.getCurrentAccessToken();

            boolean isValidToken = false;
            if (token != null) {
                boolean sameToken = token.getToken() != null && token.getToken().equals(fbt);
                isValidToken = !token.isExpired() && sameToken;
            }

            // A stored token with no matching valid SDK token is sent to the server again, and
            // only a reply of 1 logs out and reopens the Facebook login. With no stored token, or
            // a matching valid SDK token, the else branch logs out and opens the Facebook login
            // directly.
            if (fbt.length() > 0 && !isValidToken) {
                if (loginFacebook(fbt) == 1) {
                    logout();
                    startFacebookLogin();
                }

            } else {
                logout();
                startFacebookLogin();
            }
        } else if (loginType.equals("WEIBO")) {
            String accessToken = prefs.getString("SP_WEIBOTOKEN", "");
            String openid = prefs.getString("openid", "");
            // A stored Weibo token is replayed with the saved openid; without one, the user is
            // logged out and onLoginError(0) is reported.
            if (accessToken.length() > 0) {

                loginWeibo(accessToken, openid);

            } else {
                logout();

                if (listener != null) {
                    ((LoginManager.LoginManagerCallback) listener).onLoginError(0);
                }
            }
        } else if (loginType.equals("YAHOO")) {
            String yahooCookie = prefs.getString("yahoo_cookie", "");
            BugReportLogger.log(context, "user", "yahoo_cookie " + !yahooCookie.equals(""));
            // A stored cookie is placed in BookInfoBean.COOKIE_STRING first, because loginYahoo
            // uses it from there; without one, YahooLoginActivity is started after logout.
            if (!yahooCookie.equals("")) {
                BookInfoBean.COOKIE_STRING = yahooCookie;
                loginYahoo(yahooCookie);
            } else {
                logout();
                context.startActivity(new Intent(context, YahooLoginActivity.class));

                if (listener != null) {
                    ((LoginManager.LoginManagerCallback) listener).onLoginError(0);
                }
            }
        } else if (loginType.equals("GOOGLE")) {
            // Without a stored Google id and email, nothing is reported and the method returns
            // -10.
            if (hasGoogleAccount()) {
                String googleId = prefs.getString("GOOGLE_ID", null);
                String googleEmail = prefs.getString("GOOGLE_EMAIL", null);
                String googleName = prefs.getString("GOOGLE_NAME", null);
                String googleAppId = prefs.getString("GOOGLE_APP_ID", null);
                int result = -1;
                if (!(googleId == null || googleEmail == null)) {
                    result = loginGoogle(googleId, googleEmail, googleName, googleAppId);
                }
                retrying = false;
                return result;
            }
        } else {
            // MIN and MIN_4G log in with the GtInfoPrefs account and an empty library id, and both
            // are recorded as LoginType.MIN. Any other type, such as GT_SSO, or a missing gtMin
            // value, reports onLoginError(0).
            if (min3gOr4G.length() > 0 && (loginType.equals("MIN_4G") || loginType.equals("MIN"))) {

                GtInfoPrefs gtInfoPrefs = new GtInfoPrefs(DeviceInfo.appContext);
                String userId = gtInfoPrefs.getAccount();
                String userPassword = gtInfoPrefs.getPassword();
                String login = ServerApi.getInstance().loginWithAppId(userId, userPassword, "");
                handleLoginResult(parseLoginResult(login), LoginType.MIN, null);
            } else {
                if (listener != null) {
                    ((LoginManager.LoginManagerCallback) listener).onLoginError(0);
                }
            }
        }
        retrying = false;
        return -10;
    }

    /** Refreshes the session, library name and permissions off the calling thread (refreshSessionDataSync). */
    public void refresh() {
        refreshSessionDataSync();
    }

    /** The same refresh as refresh(), the name the login screens use. */
    public void refreshSession() {
        refreshSessionDataSync();
    }
}
