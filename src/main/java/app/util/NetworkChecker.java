package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldenor.network.NetworkClient;

/**
 * Connectivity checks. Every check stores its outcome in networkAvailable, which callers read
 * later without a context.
 */
public class NetworkChecker {

    public static NetworkChecker instance = null;

    /**
     * Result of the last check. Starts true, so nothing is blocked before the first check.
     */
    public boolean networkAvailable = true;

    /**
     * Application context of the last check, used by refresh().
     */
    public Context lastContext;

    public static NetworkChecker getInstance() {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        return instance;
    }

    /**
     * True when the active network is connected. A failed lookup gives false.
     */
    public boolean isConnected(Context context) {
        boolean connected = false;
        try {
            lastContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkAvailable = connected;
        return connected;
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public boolean isAvailable(Context context) {
        return isConnected(context);
    }

    public boolean isOnline(Context context) {
        return isConnected(context);
    }

    public boolean isNetworkOnline(Context context) {
        return isConnected(context);
    }

    public boolean isActiveNetworkOnline(Context context) {
        return isConnected(context);
    }

    public boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /**
     * The device is connected and the last server check (NetworkClient.enabled) succeeded.
     */
    public boolean isServerReachable(Context context) {
        return isConnected(context) && NetworkClient.enabled;
    }

    /**
     * Checks again with the context of the last check, so networkAvailable is current.
     */
    public static void refresh() {
        NetworkChecker checker = getInstance();
        if (checker.lastContext != null) {
            checker.isConnected(checker.lastContext);
        }
    }

    /**
     * "WIFI", the mobile subtype name, a no-network label or "UNKNOWN" (see EventTracker).
     */
    public static String getNetworkType(Context context) {
        return EventTracker.getNetworkType(context);
    }
}
