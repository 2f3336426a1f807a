package app.api;

import app.config.AppPaths;

/**
 * Declares only a public static instance field, which this class never assigns.
 */
public class BookstoreApi extends ApiBase {

    public static BookstoreApi instance;
    /** Host of the /proxyData configuration request. */
    public static String apiHost = AppPaths.path;
}
