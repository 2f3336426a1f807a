package app.api;

/**
 * Declares only a public static instance field, which this class never assigns.
 */
public class BookstoreApi extends ApiBase {

    public static BookstoreApi instance;
}
