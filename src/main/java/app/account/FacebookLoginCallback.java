package app.account;

import com.facebook.FacebookException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FacebookLoginCallback implements j2.g_2 {
    public final FacebookLoginHelper loginHelper;

    public FacebookLoginCallback(FacebookLoginHelper loginHelper) {
        this.loginHelper = loginHelper;
    }

    @Override
    public void onSuccess(Object result) {
        com.facebook.login.p_2 loginResult = (com.facebook.login.p_2) result;
        if (loginResult != null &&
                loginResult.a != null &&
                loginResult.a.e != null)
        {
            // Exchange the token with the server off the calling thread
            ExecutorService service = Executors.newSingleThreadExecutor();
            service.submit(new FacebookTokenTask(loginHelper, loginResult.a.e));
            service.shutdown();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void a(FacebookException _e) {
    }
}
