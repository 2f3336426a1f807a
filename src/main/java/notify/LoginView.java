package notify;

/** The login screen as its presenter sees it (PubuLoginActivity). */
public interface LoginView {
}
