package app.account;

/**
 * Events FacebookLoginHelper reports to LoginManager: a Facebook token to log in with, and login
 * error codes.
 */
public interface LoginCallback {
    void onFacebookLogin(String token);

    void onLoginError(int errorCode);
}
