package app.api;

/**
 * Constructing it resets the shared API host from AppPaths (see ApiBase), before the proxy
 * data and country look-ups build their URLs.
 */
public class ApiEndpoints extends ApiBase {
    public static ApiEndpoints instance;
}
