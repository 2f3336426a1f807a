package notify;

/** The presenter behind the login screen (ServiceController). */
public interface LoginPresenter {
}
