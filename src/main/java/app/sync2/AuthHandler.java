package app.sync2;

/** Authorisation steps of the sync layer; holders that take part implement AuthCallback. */
public class AuthHandler {
    /** Marks a holder that is handed authorisation results; it adds no methods of its own. */
    public interface AuthCallback {
    }
}
