/*
 * Holds the Android context, the login view and its own new MessageResolver for a login presenter,
 * all set once by the constructor.
 */
package notify;

import android.content.Context;

public class LoginController implements LoginPresenter {
    public Context context;
    public LoginView view;
    public MessageResolver messages;
    public LoginController(Context context, LoginView view) {
        this.context = context;
        this.view = view;
        this.messages = new MessageResolver();
    }
}
