package app.api;

/**
 * The shared plain ApiBase used by the carrier providers for host and reply parsing.
 */
public class ApiProvider {
    public static ApiBase instance;

    public static ApiBase getInstance() {
        if (instance == null) {
            instance = new ApiBase();
        }
        return instance;
    }
}
