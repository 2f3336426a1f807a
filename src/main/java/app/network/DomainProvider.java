package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.config.AppPaths;

/**
 * The server configuration from /proxyData: the domain (backend host), the side-menu entries, the
 * option flags, login options, buffet subscription methods, member-centre items, customer-service
 * addresses and the customised location. ProxyDataTask stores the values in the statics and in the
 * "proxy_file" preferences; the getters reload them from there when the process has not fetched
 * them yet. With the system property backend.host set, the domain is that host.
 */
public class DomainProvider {
    public static final String PREFS = "proxy_file";

    public static String environment = AppPaths.environment;
    public static String domain = AppPaths.BACKEND_HOST;
    public static String menus;
    public static String options;
    public static String loginOptions;
    public static String buffetSubscriptionMethods;
    public static String customizeLocation;
    public static String memberCenter;
    public static String csEmail;
    public static String chinaCsEmail;
    /** Same values as csEmail, buffetSubscriptionMethods, domain and menus, under older names. */
    public static String customerServiceEmail;
    public static String carrierList;
    public static String cachedDomain;
    public static String featureFlags;
    public static String statusTag;
    /** Location picked on the change-location page ("zh-TW", "en-MY" or ""). */
    public static String currentLocale = "";
    /** 1 or 2 once the country check has run (ProxyCountryCheckTask). */
    public static int region = 0;
    public static Context appContext;
    public static Context cachedContext;

    private static void remember(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            cachedContext = appContext;
        }
    }

    /** Reads every stored value back from the "proxy_file" preferences. */
    public static synchronized void loadAll(Context context) {
        if (context == null) return;
        remember(context);
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (AppPaths.BACKEND_HOST == null) domain = sp.getString("domain", domain == null ? "" : domain);
        menus = sp.getString("menus", menus == null ? "" : menus);
        options = sp.getString("options", options == null ? "" : options);
        loginOptions = sp.getString("login-options", loginOptions == null ? "" : loginOptions);
        buffetSubscriptionMethods = sp.getString("buffet-subscription-methods", buffetSubscriptionMethods == null ? "" : buffetSubscriptionMethods);
        customizeLocation = sp.getString("customizeLocation", customizeLocation == null ? "" : customizeLocation);
        memberCenter = sp.getString("memberCenter", memberCenter == null ? "" : memberCenter);
        csEmail = sp.getString("default-CS-email", csEmail == null ? "" : csEmail);
        chinaCsEmail = sp.getString("china-CS-email", chinaCsEmail == null ? "" : chinaCsEmail);
        syncAliases();
    }

    private static void syncAliases() {
        customerServiceEmail = csEmail;
        carrierList = buffetSubscriptionMethods;
        cachedDomain = domain;
        featureFlags = menus;
        statusTag = menus;
        if (domain != null) AppPaths.setHost(domain);
    }

    /**
     * Makes sure the values are loaded: when the given value (one of the statics) or the domain is
     * still unknown, everything is read again from the preferences.
     */
    public static void load(String value, Context context) {
        if (value == null || domain == null || menus == null) {
            loadAll(context);
        } else {
            remember(context);
            syncAliases();
        }
    }

    public static void loadConfig(String value, Context context) {
        load(value, context);
    }

    public static void loadDomain(String value, Context context) {
        load(value, context);
    }

    /** The backend domain (host[:port]); "" when none is known yet. */
    public static String getDomain(Context context) {
        if (AppPaths.BACKEND_HOST != null) {
            domain = AppPaths.BACKEND_HOST;
        } else {
            load(domain, context);
        }
        syncAliases();
        return domain == null ? "" : domain;
    }

    public static String getDns(Context context) { return getDomain(context); }
    public static String getApiDomain(Context context) { return getDomain(context); }
    public static String getDomainKey(Context context) { return getDomain(context); }
    public static String getUserKey(Context context) { return getDomain(context); }
    public static String getInstance(Context context) { return getDomain(context); }
    public static String from(Context context) { return getDomain(context); }

    public static boolean isAvailable(Context context) {
        return !getDomain(context).isEmpty();
    }

    /** Comma list split into parts; empty list for null or "". */
    static ArrayList<String> split(String csv) {
        ArrayList<String> list = new ArrayList<>();
        if (csv != null && !csv.isEmpty()) {
            for (String part : csv.split(",")) list.add(part);
        }
        return list;
    }

    // Menus.
    public static ArrayList<String> getMenuItems(Context context) {
        load(menus, context);
        return split(menus);
    }
    public static ArrayList<String> getChannels(Context context) { return getMenuItems(context); }
    public static ArrayList<String> getDomainList(Context context) { return getMenuItems(context); }
    public static boolean isEnabled(Context context, String menu) { return getMenuItems(context).contains(menu); }
    public static boolean isModuleEnabled(Context context, String menu) { return isEnabled(context, menu); }
    public static boolean isMenuItemAvailable(Context context, String menu) { return isEnabled(context, menu); }
    public static boolean isDomainType(Context context, String menu) { return isEnabled(context, menu); }
    public static boolean isSectionEnabled(Context context, String menu) { return isEnabled(context, menu); }

    /** The digest section is on when the menus hold "Digest" or "Sub-Digest". */
    public static boolean isBuffetEnabled(Context context) {
        return isEnabled(context, "Digest") || isEnabled(context, "Sub-Digest");
    }

    /** The issue buffet ("MixedPrisaRia") replaces the book buffet. */
    public static boolean isIssueMode(Context context) {
        return isEnabled(context, "MixedPrisaRia") || isEnabled(context, "Sub-MixedPrisaRia");
    }
    public static boolean isIssueBuffet(Context context) { return isIssueMode(context); }
    public static boolean isIssueBuffetMode(Context context) { return isIssueMode(context); }
    public static boolean isLoggedIn(Context context) { return isIssueMode(context); }

    // Options.
    public static ArrayList<String> getOptionKeys(Context context) {
        load(options, context);
        return split(options);
    }
    public static ArrayList<String> getStoreDomain(Context context) { return getOptionKeys(context); }
    public static ArrayList<String> resolve(Context context) { return getOptionKeys(context); }
    public static boolean isFeatureEnabled(Context context, String option) { return getOptionKeys(context).contains(option); }
    public static boolean isFlagOn(Context context, String option) { return isFeatureEnabled(context, option); }
    public static boolean isFlagEnabled(Context context, String option) { return isFeatureEnabled(context, option); }
    public static boolean hasFlag(Context context, String option) { return isFeatureEnabled(context, option); }
    public static boolean hasDomain(Context context, String option) { return isFeatureEnabled(context, option); }
    public static boolean setDomain(Context context, String option) { return isFeatureEnabled(context, option); }
    public static boolean hasFont(Context context, String option) { return isFeatureEnabled(context, option); }
    public static boolean getSetting(Context context, String option) { return isFeatureEnabled(context, option); }

    /** Menus and options together. */
    public static ArrayList<String> getDomains(Context context) {
        ArrayList<String> all = getMenuItems(context);
        all.addAll(getOptionKeys(context));
        return all;
    }

    /** True when the name is a menu entry or an option. */
    public static boolean hasFeature(Context context, String name) {
        return getDomains(context).contains(name);
    }

    // Member centre and login.
    public static ArrayList<String> getStoredKeys(Context context) {
        load(memberCenter, context);
        return split(memberCenter);
    }

    public static ArrayList<String> getLoginTypes(Context context) {
        load(loginOptions, context);
        return split(loginOptions);
    }
    public static ArrayList<String> getLoginOptions(Context context) { return getLoginTypes(context); }

    // Location.
    public static String getCustomizeLocation() {
        if (customizeLocation == null && appContext != null) loadAll(appContext);
        return customizeLocation == null ? "" : customizeLocation;
    }

    public static String currentLocale() {
        return currentLocale == null ? "" : currentLocale;
    }

    /** Stores the customised location chosen by the user. */
    public static void setLocale(Context context, String locale) {
        remember(context);
        customizeLocation = locale;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("customizeLocation", locale).commit();
    }
}
