/*
 * Finishes a Facebook sign-in on a background thread: run sends the SDK access token to the
 * server, posts the raw result to LoginManager's handler, and then branches on the numeric result
 * code. Codes 0 and 4 store the session cookie, token and login type in the manager's preferences,
 * refresh session data through the shared FacebookLoginHelper and mark the user logged in; code 16
 * logs out of Facebook and shows a failure dialog; code 7 changes nothing; other codes clear the
 * stored account and show an error text. Each UI effect goes through the manager's handler as a
 * message or a posted task.
 */
package app.account;

import android.content.SharedPreferences;
import android.os.Handler;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.library.R;

import app.api.ServerApi;
import app.util.BugReportLogger;
import app.config.FeatureFlags;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FacebookLoginTask implements Runnable {

    /**
     * Source of the context, handler, preferences and login helper; all of them are read from it
     * when run starts.
     */
    private final LoginManager outer;
    private final String token;

    public FacebookLoginTask(LoginManager outer, String token) {
        this.outer = outer;
        this.token = token;
    }

    @Override
    public void run() {
        LoginManager loginManager = outer;
        String token = this.token;
        SharedPreferences sharedPreferences = loginManager.getPreferences(loginManager.context);
        try {
            System.gc();
            // Blocking server call; its result is posted to the handler before it is parsed, so
            // the event task receives it even when it is not a number.
            String result = ServerApi.getInstance().facebookLogin(token);
            loginManager.handler.post(new FbLoginEventTask(loginManager, result));
            // A non-numeric result throws NumberFormatException here, which the catch only prints,
            // so none of the branches run.
            int resultCode = Integer.parseInt(result);
            BugReportLogger.logToFileAsync(null, "user", "fbLoginEvent  resultCode = " + resultCode);
            if (resultCode != 0 && resultCode != 4) {
                if (resultCode != 7) {
                    // Code 16 signs out of both the Facebook SDK and the helper, sends 9586 when a
                    // handler is set, and posts the failure dialog.
                    if (resultCode == 16) {
                        FacebookLoginHelper loginService = loginManager.loginService;
                        Objects.requireNonNull(loginService);
                        com.facebook.login.LoginManager.getInstance().logOut();
                        loginService.logout();
                        Handler handler = loginManager.handler;
                        if (handler != null) {
                            handler.sendEmptyMessage(9586);
                        }
                        loginManager.handler.post(new LoginFailDialogTask(loginManager));
                    } else {
                        // Codes 1, 2, 3, 5 and 6 pick their own error text; any other code, for
                        // example 9, gets the unknown-error text.
                        DefaultBean.isLogin = false;
                        String errorMessage;
                        if (resultCode == 1) {
                            errorMessage = loginManager.context.getResources().getString(R.string.error1);
                        } else if (resultCode == 2) {
                            errorMessage = loginManager.context.getResources().getString(R.string.error2);
                        } else if (resultCode == 3) {
                            errorMessage = loginManager.context.getResources().getString(R.string.error3);
                        } else if (resultCode == 4) {
                            errorMessage = loginManager.context.getResources().getString(R.string.error4);
                        } else if (resultCode == 5) {
                            errorMessage = loginManager.context.getResources().getString(R.string.error5);
                        } else if (resultCode == 6) {
                            errorMessage = loginManager.context.getResources().getString(R.string.error6);
                        } else {
                            errorMessage = loginManager.context.getResources().getString(R.string.errorunknow);
                        }
                        String notLoginString = loginManager.context.getResources().getString(R.string.notlogin);
                        // Stores the not-logged-in text as the account and an empty token; each
                        // commit writes synchronously on this thread.
                        sharedPreferences.edit().putString("daccount", notLoginString).commit();
                        sharedPreferences.edit().putString("AccessToken", "").commit();
                        Handler handler = loginManager.handler;
                        if (handler != null) {
                            handler.sendEmptyMessage(9586);
                            loginManager.handler.post(new NeedNetworkToastTask(loginManager, errorMessage));
                        }
                    }
                }
            } else {
                // The session cookie is saved as "name=value; domain=domain", plus its domain on
                // its own, only when the server set one.
                if (BookInfoBean.JSESSIONID != null) {
                    String cookieString = BookInfoBean.JSESSIONID.getName() + "=" + BookInfoBean.JSESSIONID.getValue()
                            + "; domain=" + BookInfoBean.JSESSIONID.getDomain();
                    sharedPreferences.edit().putString("cookieString", cookieString).commit();
                    sharedPreferences.edit().putString("cookieDomain", BookInfoBean.JSESSIONID.getDomain()).commit();
                }
                sharedPreferences.edit().putString("SP_FBTOKEN", token).commit();
                sharedPreferences.edit().putBoolean("autologin", true).commit();
                // LoginManager reads this "LoginType" key through LoginType.fromName when it
                // builds the account label.
                sharedPreferences.edit().putString("LoginType", "FACEBOOK").commit();
                sharedPreferences.edit().putInt("LoginMsg", resultCode).commit();
                // With the flag on, LoginRunnable runs on its own single-thread executor while
                // fetchDigestAuthority runs here at the same time; shutdown lets the submitted
                // task finish and accepts no more.
                if (FeatureFlags.isEnabled()) {
                    FacebookLoginHelper loginService = loginManager.loginService;
                    Objects.requireNonNull(loginService);
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    executorService.submit(new LoginRunnable(loginService));
                    executorService.shutdown();
                    loginService.fetchDigestAuthority();
                } else {
                    loginManager.loginService.refreshSessionData();
                }
                DefaultBean.isLogin = true;
                System.gc();
                loginManager.loginService.onLoginSuccess();
                Handler handler = loginManager.handler;
                if (handler != null) {
                    // Message 9587 is delayed by three seconds; the offline flag is cleared right
                    // after it is scheduled.
                    handler.sendEmptyMessageDelayed(9587, 3000L);
                }
                loginManager.clearOfflineFlag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
