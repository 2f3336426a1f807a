package app.url;

/**
 * Appends a query fragment such as "&token=" to a URL.
 */
public class QueryAppender {
    public static String append(Object url, String fragment) {
        return String.valueOf(url) + fragment;
    }

    public static String appendParam(String url, String fragment) {
        return url + fragment;
    }
}
