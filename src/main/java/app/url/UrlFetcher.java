package app.url;

import com.caldenor.network.NetworkClient;

public final class UrlFetcher {
    private UrlFetcher() {
    }

    /** Appends host and path to the builder and returns the body of a GET on that URL (null on failure). */
    public static String get(StringBuilder builder, String host, String path, boolean allowRedirect) {
        builder.append(host);
        builder.append(path);
        return NetworkClient.doGet(builder.toString(), allowRedirect);
    }
}
