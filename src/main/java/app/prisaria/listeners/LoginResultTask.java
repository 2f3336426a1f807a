/*
 * Finishes a Google sign-in. doInBackground passes the sign-in result and account id to the login
 * service, which returns a state code. onPostExecute runs on the UI thread and dismisses any
 * loading dialog that is showing. Codes -1, 1 and 16 then show a status message through a one-off
 * executor; any other code refreshes and reloads the session.
 */
package app.prisaria.listeners;

import android.os.AsyncTask;

import app.account.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.caldenor.prisaria.LoginStatusMessageTask;
import com.caldenor.prisaria.PubuLoginActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginResultTask extends AsyncTask<Void, Void, Integer> {
    public final PubuLoginActivity loginActivity;
    public GoogleSignInResult signInResult = null;
    public String accountId = null;

    public  LoginResultTask(PubuLoginActivity activity, GoogleSignInResult result, String id) {
        loginActivity = activity;
        signInResult = result;
        accountId = id;
    }

    @Override
    public Integer doInBackground(Void[] params) {
        return LoginManager.getInstance().loginService.handleGoogleSignInResult(signInResult,accountId);
    }

    @Override
    public void onPostExecute(Integer loginStateCode) {
        super.onPostExecute(loginStateCode);

        // For example, code 16 takes the message branch, and code 0 takes the session refresh
        // branch.
        if(loginStateCode == -1||loginStateCode == 1||loginStateCode== 16){

            if(loginActivity.loadingDialog != null && loginActivity.loadingDialog.isDialogShowing()){
                loginActivity.loadingDialog.dismissDialog();
            }
            LoginStatusMessageTask messageTask = new LoginStatusMessageTask(loginActivity, loginStateCode);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new LoginThenRunnable(loginActivity, messageTask));
            // shutdown lets the submitted task finish but ends the single thread afterwards, so no
            // executor stays running after each login attempt.
            executor.shutdown();
        } else {
            if(loginActivity.loadingDialog != null && loginActivity.loadingDialog.isDialogShowing()){
                loginActivity.loadingDialog.dismissDialog();
            }

            // Both session calls run on the UI thread, because onPostExecute does; the refresh
            // comes before the reload.
            LoginManager.getInstance().loginService.refreshSessionDataSync();
            LoginManager.getInstance().loginService.reloadSession();
        }
    }

}
