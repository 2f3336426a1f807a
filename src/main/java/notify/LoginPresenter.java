package notify;

/** The presenter behind the login screen (LoginController). */
public interface LoginPresenter {
}
