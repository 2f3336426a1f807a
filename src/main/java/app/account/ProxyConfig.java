/*
 * Static holder for the proxy configuration state and helpers. splitCsv turns comma lists such as
 * DomainProvider.options into tokens, which hasBlockEmulator and hasBannerInBuffetStore scan.
 * getRegionCode maps the configured location, the current locale or the domain to region 0 or 1,
 * and getCountryName turns that region into a display string. fetchConfigAsync runs a
 * ProxyDataTask on a background thread, and that task writes responseCode, lastDomain and
 * saveSucceeded here.
 */
package app.account;

import android.content.Context;

import com.caldenor.library.R;

import app.config.AppPaths;
import app.network.DomainProvider;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProxyConfig {
    /**
     * Stays -1 until a non-flagged ProxyDataTask run copies NetworkClient.statusCode into it.
     */
    public static int responseCode = -1;
    /**
     * ProxyDataTask sets this to the domain in use before it fetches, then compares it with the
     * fetched domain to decide isChangeDNS.
     */
    public static String lastDomain = "";
    /**
     * Holds the return value of the preferences commit in the last ProxyDataTask run that received
     * data.
     */
    public static boolean saveSucceeded;

    /**
     * Returns null for null or "", otherwise the raw tokens with no trimming, so "a, b" gives
     * ["a", " b"].
     */
    public static ArrayList<String> splitCsv(String csv) {
        if (csv != null && !csv.equals("")) {
            ArrayList<String> temp_string = new ArrayList();
            String[] strings = csv.split(",");
            for (String string : strings) {
                temp_string.add(string);
            }
            return temp_string;
        } else {
            return null;
        }
    }

    /**
     * The list must not be null, and splitCsv returns null for an empty string. Matching is exact
     * and case-sensitive.
     */
    public static boolean hasBlockEmulator(ArrayList<String> options) {
        for (String string : options) {
            if (string.equals("android-block-emulator")) return true;
        }

        return false;
    }

    public static boolean hasBannerInBuffetStore(ArrayList<String> options) {
        for (String string : options) {
            if (string.equals("banner-in-buffet-store")) return true;
        }

        return false;
    }

    /**
     * Checks sources in order: customizeLocation "zh-TW" gives 0 and "en-MY" gives 1. Then the
     * current locale: "zh-TW" gives 0, "en-MY" gives 1, and any other non-empty value gives 0.
     * Last comes the domain. For example, with both locale sources empty and the production domain
     * "app.bookstore-my.example", the result is 1. Anything else yields 0.
     */
    public static int getRegionCode(Context context) {
        String locale = "";
        // If appContext is null, locale stays "" and the locale checks fall through to
        // currentLocale.
        if (DomainProvider.appContext != null) {
            DomainProvider.load(DomainProvider.customizeLocation, DomainProvider.appContext);
            locale = DomainProvider.customizeLocation;
        }

        if (locale.equals("zh-TW")) {
            return 0;
        } else if (DomainProvider.appContext != null) {
            DomainProvider.load(DomainProvider.customizeLocation, DomainProvider.appContext);
            locale = DomainProvider.customizeLocation;
        }

        if (locale.equals("en-MY")) {
            return 1;
        } else if (DomainProvider.currentLocale().equals("zh-TW")) {
            return 0;
        } else if (DomainProvider.currentLocale().equals("en-MY")) {
            return 1;
        } else if (!DomainProvider.currentLocale().isEmpty()) {
            return 0;
        } else if (DomainProvider.getDomain(context).equals(AppPaths.environment.equals("Omed") ? "omed.mediashop.example" : (AppPaths.environment.equals("Uat") ? "uat.mediashop.example" : "app.bookstore-my.example"))) {
            return 1;
        } else {
            return DomainProvider.getDomain(context).equals(AppPaths.environment.equals("Omed") ? "omed.bookstore.example" : (AppPaths.environment.equals("Uat") ? "uat.bookstore.example" : "www.bookstore.example")) ? 0 : 0;
        }
    }

    /** Same as getRegionCode (MainAppCallback's name for it). */
    public static int getProxyState(Context context) {
        return getRegionCode(context);
    }

    /**
     * Gives the China address only when the default locale's country code is "CN", whatever the
     * default language is.
     */
    public static String getCustomerServiceEmail(Context context) {
        // Both fields are loaded through DomainProvider before being read below.
        DomainProvider.load(DomainProvider.chinaCsEmail, context);
        DomainProvider.load(DomainProvider.csEmail,  context);

        String defaultEmail = DomainProvider.csEmail;
        String chineseEmail = DomainProvider.chinaCsEmail;

        try {
            if ("CN".equals(Locale.getDefault().getCountry())) {
                return chineseEmail;
            } else {
                return defaultEmail;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defaultEmail;
        }
    }

    /**
     * Calls getRegionCode twice and returns an empty string if the region is neither 0 nor 1.
     */
    public static String getCountryName(Context context) {
        String result = "";
        if (getRegionCode(context) == 0) {
            result = context.getResources().getString(R.string.ChangeLocationCountryName1);
        }

        if (getRegionCode(context) == 1) {
            result = context.getResources().getString(R.string.ChangeLocationCountryName2);
        }

        return result;
    }

    /**
     * Each call creates its own single-thread executor. shutdown only stops new submissions, so
     * the submitted task still runs and the thread ends afterwards.
     */
    public static void fetchConfigAsync(Context context, ProxyCallback callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new ProxyDataTask(context, callback));
        executor.shutdown();
    }

    /** Fetches the proxy configuration again (same as fetchConfigAsync). */
    public static void check(Context context, ProxyCallback callback) {
        fetchConfigAsync(context, callback);
    }

    /**
     * Invoked on the UI thread, and only when the task's context is an Activity. The value is
     * false when no proxy data was received.
     */
    public interface ProxyCallback {
        void onResult(boolean isChangeDNS);
    }

    /** Cleared when a new proxy setup starts for another location. */
    public static boolean proxyComplete;
}
