package api;

import app.api.DigestApi;

/**
 * Hands out the API singletons.
 */
public class ApiManager {

    public static DigestApi getDigestApi() {
        return DigestApi.getInstance();
    }
}
