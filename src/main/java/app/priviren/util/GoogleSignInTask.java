package app.priviren.util;

import android.os.AsyncTask;

import account.DispatchRunnable;
import app.account.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.caldenor.priviren.PriviRenLoginActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the Google sign-in of PriviRenLoginActivity off the UI thread, then acts on the returned
 * state code (as LoginResultTask does for PubuLoginActivity).
 */
public class GoogleSignInTask extends AsyncTask<Void, Void, Integer> {
    public final PriviRenLoginActivity loginActivity;
    public final GoogleSignInResult signInResult;
    public final String accountId;

    public GoogleSignInTask(PriviRenLoginActivity activity, GoogleSignInResult result, String id) {
        loginActivity = activity;
        signInResult = result;
        accountId = id;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return LoginManager.getInstance().loginService.handleGoogleSignInResult(signInResult, accountId);
    }

    @Override
    protected void onPostExecute(Integer loginStateCode) {
        super.onPostExecute(loginStateCode);
        loginActivity.dismissLoading();
        // Codes -1, 1 and 16 show a status message; every other code refreshes the stored login state.
        if (loginStateCode == -1 || loginStateCode == 1 || loginStateCode == 16) {
            DispatchRunnable messageTask = new DispatchRunnable(loginStateCode, loginActivity);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new DispatchRunnable(loginActivity, messageTask));
            executor.shutdown();
        } else {
            LoginManager.getInstance().loginService.refreshSessionDataSync();
            LoginManager.getInstance().loginService.reloadSession();
        }
    }
}
