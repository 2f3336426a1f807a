/*
 * Holds the server host, proxy settings and response parser that the API classes extend, plus
 * static helpers that turn a validTime/token pair into query parameters and append them to a URL.
 * The static fields are first filled when the class loads. Each constructor call then rereads
 * AppPaths.path and copies it into every host alias, so subclasses build URLs on the current host.
 * Login state is read from CommonBean on each call rather than stored. isTestMode builds the
 * shared ContentSyncManager on demand before reading its busy flag.
 */
package app.api;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.parser.JsonParserWrapper;

import java.util.Iterator;
import java.util.Map;

import app.account.ContentSyncManager;
import app.config.AppPaths;
import app.config.FeatureFlags;
import app.network.DomainProvider;
import app.text3.PageHelper;

public class ApiBase {
    public static String baseUrl = AppPaths.path;
    /** The same host under the other names callers use; each construction resets them. */
    public static String host = baseUrl;
    public static String HOST = baseUrl;
    public static String apiHost = baseUrl;
    public static String serverHost = baseUrl;
    public static String baseURl = baseUrl;
    public static String domain = baseUrl;
    public static String proxyHost;
    public static boolean useProxy;
    /** The ad/points API object (set here, or by AdxApi itself when it loads first). */
    public static AdxApi adxApi = AdxApi.INSTANCE;

    static {
        // Picks the proxy host from the environment name, and any name other than the two checked
        // takes the last branch. DomainProvider.environment must be set before this class loads,
        // because equals is called on it.
        String env = DomainProvider.environment;

        if (env.equals("Omed"))
            proxyHost = "192.168.1.123";
        else if (env.equals("Uat"))
            proxyHost = "192.168.1.234:8282";
        else
            proxyHost = "myproxy.example";

        // Read once, at class load; this class never reads the flag again.
        useProxy = FeatureFlags.isEnabled();
    }

    /**
     * Each instance, and so each subclass singleton, gets its own parser.
     */
    public JsonParserWrapper parser = new JsonParserWrapper();
    /** The same parser under the names callers use. */
    public JsonParserWrapper jsonParser = parser;
    public JsonParserWrapper responseParser = parser;

    /**
     * Returns an empty ContentValues only when both arguments are empty or null. If just one is
     * empty, both keys are still put, e.g. ("", "abc") yields validTime="" and token="abc".
     */
    static public ContentValues buildTokenValues(String validTime, String token) {
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(validTime) && TextUtils.isEmpty(token)) {
        } else {
            values.put("validTime", validTime);
            values.put("token", token);
        }

        return values;
    }

    // Other names callers use for buildTokenValues and buildUrl.
    static public ContentValues buildAuth(String validTime, String token) {
        return buildTokenValues(validTime, token);
    }

    static public ContentValues buildAuthParams(String validTime, String token) {
        return buildTokenValues(validTime, token);
    }

    static public ContentValues buildAuthQuery(String validTime, String token) {
        return buildTokenValues(validTime, token);
    }

    static public ContentValues getBaseParams(String validTime, String token) {
        return buildTokenValues(validTime, token);
    }

    static public String signUrl(String url, ContentValues values) {
        return buildUrl(url, values);
    }

    static public String appendParams(String url, ContentValues values) {
        return buildUrl(url, values);
    }

    static public String buildGetUrl(String url, ContentValues values) {
        return buildUrl(url, values);
    }

    /**
     * Each entry becomes a query parameter through Uri.Builder, which percent-encodes keys and
     * values, so callers pass raw strings. An empty values leaves the URL without added
     * parameters.
     */
    static public String buildUrl(String url, ContentValues values) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Iterator<Map.Entry<String, Object>> entryIterator = values.valueSet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry<String, Object> entry = entryIterator.next();
            builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
        }

        Uri builtUri = builder.build();
        return builtUri.toString();
    }

    /**
     * Returns -1 both for an empty string and for any text Integer.parseInt rejects. For example,
     * "42" gives 42, and "4x" gives -1 after the stack trace is printed, so a real -1 looks the
     * same as a failure.
     */
    public int parseIntSafe(String str) {
        if (str.equals("")) return -1;
        int value = -1;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int parseStatus(String str) {
        return parseIntSafe(str);
    }

    /**
     * Writes static fields shared by every ApiBase subclass, so building any subclass resets the
     * host for all of them.
     */
    public ApiBase() {
        baseUrl = AppPaths.path;
        host = HOST = apiHost = serverHost = baseURl = domain = baseUrl;
    }

    /**
     * Logged in means a non-empty token and a valid time other than zero, both read fresh from
     * CommonBean.
     */
    public boolean isLoggedIn() {
        if (TextUtils.isEmpty(CommonBean.getToken()) || CommonBean.getValidTime() == 0) return false;
        return true;
    }

    public boolean hasAccessToken() {
        return isLoggedIn();
    }

    /**
     * Creates the ContentSyncManager singleton when it is absent, so this call can be the first to
     * build it. Returns true while the manager is busy or when the proxy flag was on at class
     * load.
     */
    public boolean isTestMode() {
        if (ContentSyncManager.instance == null)
            ContentSyncManager.instance = new ContentSyncManager();

        ContentSyncManager mgr = ContentSyncManager.instance;
        PageHelper.requireNonNull(mgr);

        return mgr.busy || useProxy;
    }
}
