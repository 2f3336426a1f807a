/*
 * Receives the Facebook SDK login outcome. On success with a token, it hands the token to
 * FacebookTokenTask on a fresh background thread; cancel and error do nothing.
 */
package app.account;

import com.facebook.FacebookException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FacebookLoginCallback implements com.facebook.FacebookCallback<com.facebook.login.LoginResult> {
    public final FacebookLoginHelper loginHelper;

    public FacebookLoginCallback(FacebookLoginHelper loginHelper) {
        this.loginHelper = loginHelper;
    }

    @Override
    public void onSuccess(com.facebook.login.LoginResult result) {
        com.facebook.login.LoginResult loginResult = result;
        // A result without an access token or token text is ignored.
        if (loginResult != null &&
                loginResult.getAccessToken() != null &&
                loginResult.getAccessToken().getToken() != null)
        {
            // Exchange the token with the server off the calling thread
            ExecutorService service = Executors.newSingleThreadExecutor();
            service.submit(new FacebookTokenTask(loginHelper, loginResult.getAccessToken().getToken()));
            // shutdown lets the submitted task finish and then ends the thread, so each successful
            // login uses one short-lived executor.
            service.shutdown();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException _e) {
    }
}
