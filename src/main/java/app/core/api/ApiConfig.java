package app.core.api;

import android.content.ContentValues;

import app.api.ApiBase;

/**
 * The shared API host (ApiConfig.host is ApiBase.host) and the token-query helpers.
 */
public class ApiConfig extends ApiBase {

    public static ContentValues authQuery(String validTime, String token) {
        return buildTokenValues(validTime, token);
    }

    public static String appendQuery(String url, ContentValues values) {
        return buildUrl(url, values);
    }
}
