package notify;

import android.content.Context;

/**
 * Holds the view and a MessageResolver for turning status codes into text.
 */
public class ServiceController implements LoginPresenter {
    public Context context;
    public LoginView service;
    public MessageResolver messages;
    public ServiceController(Context context, LoginView service) {
        this.context = context;
        this.service = service;
        this.messages = new MessageResolver();
    }
}
