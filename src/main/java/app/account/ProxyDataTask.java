/*
 * Fetches the proxy configuration off the UI thread, stores it in DomainProvider fields and in the
 * "proxy_file" preferences, and reports back through ProxyCallback on the UI thread. A run first
 * records the current domain and, when nothing identifies the user's country, asks the server for
 * one by IP address. It then either builds a fixed map when FeatureFlags is enabled or downloads
 * /proxyData and converts the JSON into a map. If the device is online and a map exists, the
 * values are copied into DomainProvider and committed. After a successful commit, the callback is
 * told whether the domain changed.
 */
package app.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;

import app.api.ApiEndpoints;
import app.api.BookstoreApi;
import app.config.AppPaths;
import app.config.FeatureFlags;
import app.json.JsonHelper;
import app.network.DomainProvider;
import app.util.BugReportLogger;
import app.util.DeviceInfo;
import app.util.DeviceUtils;
import app.util.NetworkChecker;
import app.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProxyDataTask implements Runnable {
    public final Context context;
    public final ProxyConfig.ProxyCallback callback;

    public ProxyDataTask(Context context, ProxyConfig.ProxyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Captured before any request so the callback can compare the old domain with the newly
        // fetched one.
        ProxyConfig.lastDomain = DomainProvider.getDomain(context);
        BugReportLogger.logToFileAsync(context, "user", "startProxyDataTask!!");
        String country = null;
        try {
            // An IOException leaves country as "", which counts as unknown in the check below.
            country = DeviceInfo.getCountryFromLocation(context, DeviceInfo.lastLocation);
        } catch (IOException e) {
            e.printStackTrace();
            country = "";
        }
        // No country known from operator, location or account: look it up by IP
        if ((DeviceInfo.getOperator() == null || DeviceInfo.getOperator().isEmpty()) && country.isEmpty() && LoginManager.getInstance().getAccountName().isEmpty()) {
            if (ApiEndpoints.instance == null) {
                ApiEndpoints.instance = new ApiEndpoints();
            }
            // "Omed" and "PriviRen_Omed" use the omed host, and "Uat" and "PriviRen_Uat" use the
            // uat host. Every other environment uses BookstoreApi.apiHost.
            String url = "https://" + (
                    !AppPaths.environment.equals("Omed") && !AppPaths.environment.equals("PriviRen_Omed")
                    ? !AppPaths.environment.equals("Uat") && !AppPaths.environment.equals("PriviRen_Uat") ? BookstoreApi.apiHost : "uat.bookstore.example"
                    : "omed.bookstore.example") + "/mobile/3.0/countryCode";
            ContentValues requestMap = new ContentValues();
            requestMap.put("ip", DeviceUtils.getIpAddress(true));
            // The raw response of the IP lookup is cached in DeviceInfo.countryCache and is not
            // parsed here.
            DeviceInfo.countryCache = NetworkClient.doGet(BookstoreApi.buildUrl(url, requestMap), false);
            BugReportLogger.logToFileAsync(context, "user", "ip searchCountry " + DeviceInfo.countryCache);
        }
        new HashMap();
        Map stringObjectMap = null;
        // With the flag on, no request is made, so ProxyConfig.responseCode is left unchanged.
        // "domain" is put only for the three PriviRen environments.
        if (FeatureFlags.isEnabled()) {
            stringObjectMap = new HashMap();
            if (FeatureFlags.environment.equals("PriviRen_Omed")) {
                stringObjectMap.put("domain", "omed.bookstore.example");
            } else if (FeatureFlags.environment.equals("PriviRen_Uat")) {
                stringObjectMap.put("domain", "uat.bookstore.example");
            } else if (FeatureFlags.environment.equals("PriviRen")) {
                stringObjectMap.put("domain", "www.bookstore.example");
            }
            stringObjectMap.put("menus", "MainPage,Sub-Retail,Sub-PrisaRia,Sub-PubuLibrary,Sub-Digest,Settings,LetsRead,PubuShow,MyContent,MyFavorite");
            stringObjectMap.put("default-CS-email", "service@bookstore.example");
            stringObjectMap.put("china-CS-email", "customer@mail.example");
            stringObjectMap.put("login-options", "FB,Weibo,yahoo,Google");
            stringObjectMap.put("options", "push-notification,hijack,bookshelf-folders,store-tracking,rating-booster,huakang-font,onboard-experience,branch-deep-linking,parent-control-option");
            stringObjectMap.put("buffet-subscription-methods", "pubu");
            stringObjectMap.put("customizeLocation", "TW");
            stringObjectMap.put("memberCenter", "storedValue,orders,QnA,infoCenter,manageDevices,buffetVoucher,priviRenUnSubscribe");
        } else {
            if (ApiEndpoints.instance == null) {
                ApiEndpoints.instance = new ApiEndpoints();
            }
            // The returned string is treated as the /proxyData response body, which is parsed as
            // JSON below. Null or "" means nothing was received.
            String url = app.url.UrlFetcher.get(new StringBuilder().append("https://"), BookstoreApi.apiHost, "/proxyData", false);
            if (url == null || url.equals("")) {
                BugReportLogger.logToFileAsync(null, "user", "getProxyData response null!! " + NetworkClient.statusCode);
            } else {
                try {
                    // getAsJsonObject throws if the body is not a JSON object. The catch below
                    // then leaves stringObjectMap null, which leads to the "no proxy data" branch.
                    JsonElement jsonObject = new JsonParser().parse(url).getAsJsonObject();
                    Map emptyMap = new HashMap();
                    // The Gson tree is converted to text and reparsed as org.json so that
                    // JsonHelper can flatten it into a map.
                    JSONObject object = new JSONObject(jsonObject.toString());
                    stringObjectMap = object != JSONObject.NULL ? JsonHelper.parseStringObjectMap(object) : emptyMap;
                } catch (Exception e) {
                    BugReportLogger.logToFileAsync(null, "user", "getProxyData status " + NetworkClient.statusCode + " error " + e.toString());
                    e.printStackTrace();
                }
            }
            // Recorded whether or not parsing succeeded, so a failed fetch still leaves its status
            // code here.
            ProxyConfig.responseCode = NetworkClient.statusCode;
        }
        // In Uat and ProductionTest, the server's domain is replaced with AppPaths.domainName, and
        // this applies even to the flagged map.
        if (stringObjectMap != null && (AppPaths.environment.equals("Uat") || AppPaths.environment.equals("ProductionTest"))) {
            stringObjectMap.put("domain", AppPaths.domainName);
        }
        // Connectivity is checked only after the fetch. When offline, nothing is stored and the
        // callback is not invoked.
        if (!NetworkChecker.getInstance().isConnected(context)) {
            BugReportLogger.logToFileAsync(context, "user", "not connect.");
        } else if (stringObjectMap == null) {
            BugReportLogger.logToFileAsync(context, "user", "not receive any proxy data! so get default value." + NetworkClient.statusCode);
            // The toast and the false result need an Activity to post to the UI thread. With any
            // other context, no callback happens.
            if (context != null && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.subscribeConnotConnectGateway), 20);
                        callback.onResult(false);
                        BugReportLogger.logVerbose("testConnect", "isSuccessGetProxyData false");
                    }
                });
            }
        } else {
            // The application context is used so the preferences file does not depend on the
            // calling Activity.
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("proxy_file", Context.MODE_PRIVATE);
            DomainProvider.chinaCsEmail = (String) stringObjectMap.get("china-CS-email");
            DomainProvider.csEmail = (String) stringObjectMap.get("default-CS-email");
            // The map must hold a "domain" entry here, because dns.equals is called on it right
            // away.
            String dns = (String) stringObjectMap.get("domain");
            // Internal test domains are reached by address
            if (dns.equals("omed.mediashop.example")) {
                dns = "192.168.1.177";
            } else if (dns.equals("uat.mediashop.example")) {
                if (AppPaths.environment.equals("Uatout")) {
                    dns = "203.0.113.140";
                } else {
                    dns = "192.168.1.246";
                }
            }
            // The rewritten address is kept in DomainProvider and in the preferences. The callback
            // below compares against the unrewritten map value.
            DomainProvider.domain = dns;
            DomainProvider.loginOptions = (String) stringObjectMap.get("login-options");
            DomainProvider.menus = (String) stringObjectMap.get("menus");
            DomainProvider.options = (String) stringObjectMap.get("options");
            DomainProvider.buffetSubscriptionMethods = (String) stringObjectMap.get("buffet-subscription-methods");
            DomainProvider.customizeLocation = (String) stringObjectMap.get("customizeLocation");
            DomainProvider.memberCenter = (String) stringObjectMap.get("memberCenter");
            // The preferences keys mirror the map keys, so the saved values can be read back under
            // the same names.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("default-CS-email", DomainProvider.csEmail);
            editor.putString("domain", DomainProvider.domain);
            editor.putString("options", DomainProvider.options);
            editor.putString("china-CS-email", DomainProvider.chinaCsEmail);
            editor.putString("login-options", DomainProvider.loginOptions);
            editor.putString("menus", DomainProvider.menus);
            editor.putString("buffet-subscription-methods", DomainProvider.buffetSubscriptionMethods);
            editor.putString("customizeLocation", DomainProvider.customizeLocation);
            editor.putString("memberCenter", DomainProvider.memberCenter);
            // commit writes synchronously and returns whether the write succeeded. That result
            // decides whether the callback runs.
            ProxyConfig.saveSucceeded = editor.commit();
            if (ProxyConfig.saveSucceeded) {
                String domain = (String) stringObjectMap.get("domain");
                if (context != null && context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            boolean isChangeDNS = !ProxyConfig.lastDomain.equals(domain);
                            callback.onResult(isChangeDNS);
                            BugReportLogger.logVerbose("testConnect", "isSuccessGetProxyData isChangeDNS " + isChangeDNS);
                            ProxyConfig.lastDomain = domain;
                            BugReportLogger.logToFileAsync(context, "user", "isSuccessGetProxyData " + ProxyConfig.saveSucceeded + " stringObjectMap dns: " + domain + " lastProxyENV " + ProxyConfig.lastDomain);
                        }
                    });
                }
            }

            return;
        }

    }
}
