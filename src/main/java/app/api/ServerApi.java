/*
 * Builds request URLs and form parameters for the mobile server's account, login, profile, element
 * and upload endpoints, hands them to NetworkClient, and returns raw response strings or parsed
 * beans. The host comes from the inherited baseUrl. Authenticated calls read the token and valid
 * time from CommonBean, so those values must be set first, and several calls return early without
 * them. getServerTime is the only method that opens its own connection, handles re-login and
 * redirects, and decodes gzip bodies by hand. uploadProfileImage is the only one that sends a
 * multipart post through an HttpConnector client.
 */
package app.api;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.AccessTokenBean;
import com.caldenor.network.beans.ProfileBean;
import com.caldenor.network.beans.PublisherTemplateBean;

import app.account.LoginManager;
import app.prisaria.listeners.WeiboLogHelper;
import app.config.AppPaths;
import app.config.FeatureFlags;
import app.util.BugReportLogger;
import app.util.HttpConnector;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;

public class ServerApi extends ApiBase {

    /**
     * Shared instance that getInstance creates lazily; it is public and non-final, so code outside
     * this class can also replace or clear it.
     */
    public static ServerApi instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    /**
     * Encodes the account as UTF-8 so characters such as @ or spaces survive in the query string;
     * UTF-8 is a standard Java charset, so the catch that yields an empty string is not expected
     * to run.
     */
    public String checkAccount(String account) {
        String result;
        try {
            result = NetworkClient.doGet("https://" + baseUrl + "/api/mobile/3.0/account/available?" + "account=" + URLEncoder.encode(account, "UTF-8"), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Same pattern as checkAccount, for the nickname query parameter; an encoding failure yields
     * an empty string rather than null.
     */
    public String checkNickname(String nickname) {
        String result;
        try {
            result = NetworkClient.doGet("https://" + baseUrl + "/api/mobile/3.0/nickname/available?" + "nickname=" + URLEncoder.encode(nickname, "UTF-8"), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Substitutes the element id into the path without encoding it, then appends validTime and
     * token, and sends the request with doDelete.
     */
    public String getElement(String eid) {
        String url = "https://" + baseUrl + "/api/mobile/3.0/element/{elementId}".replace("{elementId}", eid) + "?validTime="
                + CommonBean.getValidTime() + "&token=" + CommonBean.getToken();
        // The URL is already built, but nothing is sent when the token is empty or validTime is
        // zero; both cases return an empty string.
        if (CommonBean.getToken().isEmpty()) {
            return "";
        }
        if (CommonBean.getValidTime() == 0) {
            return "";
        }

        return NetworkClient.doDelete(url, null);
    }

    /**
     * Same checks and DELETE request as getElement, but this path starts with /mobile/3.0 rather
     * than /api/mobile/3.0.
     */
    public String getMediaElement(String eid) {
        String url = "https://" + baseUrl + "/mobile/3.0/mediaelement/{elementId}".replace("{elementId}", eid) + "?validTime="
                + CommonBean.getValidTime() + "&token=" + CommonBean.getToken();
        if (CommonBean.getToken().isEmpty()) {
            return "";
        }
        if (CommonBean.getValidTime() == 0) {
            return "";
        }

        return NetworkClient.doDelete(url, null);
    }

    /**
     * Posts the token as a form field, and adds a clientType field only when FeatureFlags is
     * enabled; every form post in this class passes an empty third argument to doPostMap.
     */
    public String facebookLogin(String fbToken) {
        String url = "https://" + baseUrl + "/api/mobile/fb/login";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", fbToken);
        if (FeatureFlags.isEnabled()) {
            params.put("clientType", "gtnonmember");
        }
        return NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");

    }

    /**
     * Sends a GET with doGet's second argument set to true and parses the body into
     * AccessTokenBean. A null bean marks the result unsuccessful. Any exception is only printed,
     * leaving the Result as constructed, with neither success nor bean set here.
     */
    public Result<AccessTokenBean> fetchAccessToken() {
        String url = "https://" + baseUrl + "/api/mobile/3.0/access-token";
        Result<AccessTokenBean> result = new Result<AccessTokenBean>();
        String data = null;
        try {

            data = NetworkClient.doGet(url, true);
            AccessTokenBean bean = SharedJsonParser.parser(data, AccessTokenBean.class);
            if (bean != null) {
                result.setSuccess(true);
                result.setResultBean(bean);
            } else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns an unsuccessful result without sending a request when the token equals the empty
     * string. Example: validTime 1700 and token abc produce .../profile?validTime=1700&token=abc.
     */
    public Result<ProfileBean> fetchProfile() {
        Result<ProfileBean> result = new Result<ProfileBean>();
        String URL = "https://" + baseUrl + "/api/mobile/3.0/profile";
        if (CommonBean.getToken().equals("")) {
            result.setSuccess(false);
            result.setResultBean(null);
            return result;
        }
        StringBuilder url = new StringBuilder(URL).append("?validTime=").append(CommonBean.getValidTime()).append("&").append("token=")
                .append(CommonBean.getToken());
        String data = NetworkClient.doGet(url.toString(), false);
        ProfileBean bean = SharedJsonParser.parser(data, ProfileBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }

        return result;
    }

    /**
     * Uses a 1.0 path and sends no token. It returns null without calling the parser when the
     * response is null or empty; otherwise it returns whatever the parser produces.
     */
    public PublisherTemplateBean getPublisherTemplate(String templateId) {
        StringBuilder url = new StringBuilder("https://").append(baseUrl).append("/api/mobile/publisherTemplate/1.0/content/").append(templateId);
        String result = NetworkClient.doGet(url.toString(), false);
        PublisherTemplateBean bean = null;
        if (result != null && !result.isEmpty()) {
            bean = SharedJsonParser.parser(result, PublisherTemplateBean.class);
        }
        return bean;

    }

    /**
     * Performs the GET itself instead of through NetworkClient.doGet so that it can log each step.
     * It shares NetworkClient's cookie manager by installing it as the process-wide default
     * handler with an accept-all policy.
     */
    public String getServerTime() {
        String url = "https://" + baseUrl + "/api/mobile/3.0/time";
        BugReportLogger.logError(("NetWork"),
                "--------------------------------------------------------");
        BugReportLogger.logError(("NetWork"), "doGet Url: " + url);
        String result = null;

        java.net.HttpURLConnection urlConnection = null;

        NetworkClient.cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(NetworkClient.cookieManager);
        // The retry branch below reuses this tokenized url, while the redirect branch uses the
        // Location header instead.
        url = NetworkClient.appendToken(url);

        String userAgent = NetworkClient.buildUserAgent(NetworkClient.getDeviceName()); // 组装
        // userAgent
        try {
            URL getUrl = new URL(url);
            // Both branches continue through the same HttpURLConnection variable; the https cast
            // only reflects the scheme.
            if (url.contains("https://")) {
                urlConnection = (HttpsURLConnection) getUrl.openConnection();
            } else {
                urlConnection = (HttpURLConnection) getUrl.openConnection();
            }
            urlConnection.setRequestMethod("GET");
            // setFollowRedirects is static, so it changes the default for every HttpURLConnection
            // the process creates afterwards, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "*/*");

            // Five seconds for connecting and five for reading; a timeout arrives as an
            // IOException, which leaves result null.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);

            BugReportLogger.logWarning(("") , "doGet BookInfoBean.COOKIE present = " + (BookInfoBean.COOKIE != null));
            BugReportLogger.logWarning(("") , "doGet BookInfoBean.COOKIE_STRING present = " + (BookInfoBean.COOKIE_STRING != null));
            BugReportLogger.logWarning(("") , "doGet userAgent = " + userAgent);

            // The cookie header is sent only when BookInfoBean holds a cookie string; the two logs
            // above record only whether each cookie value is present.
            if (BookInfoBean.COOKIE_STRING != null) {
                urlConnection.setRequestProperty("Cookie", BookInfoBean.COOKIE_STRING);
            }

            // Reading a header makes HttpURLConnection connect implicitly, so this value comes
            // from the actual response and the explicit connect call has no further effect.
            String type = urlConnection.getContentEncoding();

            urlConnection.connect();

            BugReportLogger.logWarning(("") , "doGet responseCode = " + urlConnection.getResponseCode());

            int responseCode = urlConnection.getResponseCode();

            // A 400 or 403 response, when login info is stored, triggers one re-login and a full
            // retry through NetworkClient.doGet, spending one unit of the shared
            // NetworkClient.retryCount. Example: a retryCount of 1 becomes 0, so the next failure
            // in a row skips the retry and returns null.
            if ((responseCode == 403 || responseCode == 400) && LoginManager.getInstance().hasLoginInfo(null)) {
                BugReportLogger.logWarning(("") , "retryLogin IN");
                int retryCount = NetworkClient.retryCount;
                if (retryCount > 0) {
                    NetworkClient.retryCount = retryCount - 1;
                    LoginManager.getInstance().loginHandler.relogin();
                    BugReportLogger.logWarning(("") , "retryLogin OK");
                    result = NetworkClient.doGet(url, true);
                }
                WeiboLogHelper.logConcat("getServerTime = ", result, "");
                return result;
            }

            // For 302 and 301 the Location header is fetched through NetworkClient.doGet rather
            // than read here.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                String location = urlConnection.getHeaderField("Location");
                result = NetworkClient.doGet(location, true);
                WeiboLogHelper.logConcat("getServerTime = ", result, "");
                return result;

            } else if (type != null && type.equalsIgnoreCase("gzip")) {

                // Collects the decompressed body in memory in 2 KB chunks; the gzip stream is
                // closed even when reading fails, and the bytes are decoded with the platform
                // default charset.
                InputStream gzin = new GZIPInputStream(urlConnection.getInputStream());
                ByteArrayOutputStream result_gzin = new ByteArrayOutputStream();
                byte[] buffer_gzin = new byte[1024 * 2];
                int offset;
                try {
                    while ((offset = gzin.read(buffer_gzin)) != -1) {
                        result_gzin.write(buffer_gzin, 0, offset);
                    }
                } finally {
                    gzin.close();
                }
                result_gzin.close();
                result = new String(result_gzin.toByteArray());

            } else {
                BugReportLogger.logWarning(("") , "urlConnection getURL = " + urlConnection.getURL());
                BugReportLogger.logWarning(("") , "urlConnection getUseCaches = " + urlConnection.getUseCaches());
                BugReportLogger.logWarning(("") , "urlConnection getContentType = " + urlConnection.getContentType());

                // Each chunk of up to 1024 bytes is decoded with the default charset and appended
                // to result. Because result starts as an empty string, an empty body returns ""
                // rather than null.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                byte[] bytes = new byte[1024]; // 用来存放读取的内容
                String line = "";
                result = "";
                try {
                    for (int n; (n = in.read(bytes)) != -1;) {
                        line = new String(bytes, 0, n); // 读取的内容
                        result += line;
                    }
                } finally {
                    in.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on every exit, including the early returns from the retry and redirect
            // branches.
            if (urlConnection != null) {
                if (url.contains("https://")) {
                    ((HttpsURLConnection) urlConnection).disconnect();
                } else {
                    urlConnection.disconnect();
                }
            }
        }

        BugReportLogger.logError(("NetWork"), "doGet result: " + result);
        WeiboLogHelper.logConcat("getServerTime = ", result, "");
        return result;
    }

    /**
     * Sends the id and email with accessToken mapped to null and verified_email fixed to true.
     * Name and appId are added only when they are non-null, and clientType only when FeatureFlags
     * is enabled.
     */
    public String googleLogin(String id, String email, String name, String google_app_id) {
        String url = "https://" + baseUrl + "/api/mobile/google/login";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", null);
        params.put("id", id);
        params.put("email", email);
        params.put("verified_email", "true");
        if (name != null) {
            params.put("name", name);
        }
        if (google_app_id != null) {
            params.put("appId", google_app_id);
        }
        if (FeatureFlags.isEnabled()) {
            params.put("clientType", "gtnonmember");
        }
        return NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");

    }

    /**
     * Account and password are sent as the form fields name and pass. An account containing either
     * of two fixed digit strings gets the matching query flag appended to the URL.
     */
    public String login(String account, String password) {
        String url = "https://" + baseUrl + "/api/mobile/login";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", account);
        params.put("pass", password);
        if(account.contains("8010100043")){
            url += "?aptg4G=true";
        }
        if(account.contains("8010100081")){
            url += "?gtLib=true";
        }
        return NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * Same request as login, except that appId is added only when it is neither null nor empty;
     * the appId is logged before the check.
     */
    public String loginWithAppId(String account, String password, String appId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", account);
        params.put("pass", password);

        WeiboLogHelper.logConcat("appId = " , appId , "");
        if (appId != null && !appId.equals("")) {
            params.put("appId", appId);
        }
        String url = "https://" + baseUrl + "/api/mobile/login";
        if(account.contains("8010100043")){
            url += "?aptg4G=true";
        }
        if(account.contains("8010100081")){
            url += "?gtLib=true";
        }
        return NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * Unlike the login methods, this URL-encodes each field before putting it in the map. On an
     * encoding failure it returns the empty string set above.
     */
    public String register(String account, String password, String nickname) {
        String result = "";
        String URL = "https://" + baseUrl + "/api/mobile/3.0/register";

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("account", URLEncoder.encode(account, "UTF-8"));
            params.put("password", URLEncoder.encode(password, "UTF-8"));
            params.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
            result = NetworkClient.doPostMap(URL, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Expects the response body to be a bare integer. A null response, a non-numeric body such as
     * " 0" (parseInt rejects the space) and any other exception all return -1, the same value the
     * server could send.
     */
    public int integrateAccount(String account, String password, String min) {
        String URL = "https://" + baseUrl + "/api/mobile/vibo/1.0/account/integration";

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("account", account);
            params.put("min", min);
            params.put("password", password);
            String result = NetworkClient.doPostMap(URL, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
            if (null == result)
                return -1;
            return Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The page number and token go both into the form body sent by doPutParams and into the query
     * string. Example: elementId 42 and pageNumber 3 give .../element/42/page?pageNumber=3,
     * followed by the suffix from getToken_URL_.
     */
    public String getElementPage(String elementId, String pageNumber) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pageNumber", pageNumber));
        params.add(new BasicNameValuePair("token", CommonBean.getToken()));
        params.add(new BasicNameValuePair("validTime", String.valueOf(CommonBean.getValidTime())));

        String URL = "https://" + baseUrl + "/api/mobile/3.0/element/{elementId}/page";
        URL = URL.replace("{elementId}", elementId);
        URL = URL + "?pageNumber=" + pageNumber + CommonBean.getToken_URL_();
        return NetworkClient.doPutParams(URL, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * Builds a multipart POST whose URL carries the suffix from getToken_URL, and sends it with a
     * new HttpConnector. The file part is added only when the path is non-null and the file
     * exists; otherwise the body has no parts.
     */
    public String uploadProfileImage(String imagePath) {
        String url = "https://" + baseUrl + "/api/mobile/3.0/uploadProfileImage" + CommonBean.getToken_URL();

        // the token part of the url is left out of the log
        System.out.println("update userPic url: " + "https://" + baseUrl + "/api/mobile/3.0/uploadProfileImage");

        HttpPost request = new HttpPost(url);

        File file = null;

        if (imagePath != null) {
            file = new File(imagePath);
        }

        try {
            ProgressMultipartEntity entity = new ProgressMultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            if (file != null && file.exists()) {
                entity.addPart("file", new FileBody(file));
            }

            request.setEntity(entity);

            // BasicResponseHandler returns the body for 2xx responses and throws for status codes
            // of 300 and above, which lands in the catch.
            BasicResponseHandler resHandler = new BasicResponseHandler();

            HttpConnector mHttpConnector = new HttpConnector(-1);
            // The body string is turned into bytes with the default charset and decoded again as
            // UTF-8.
            String result = new String(mHttpConnector.client.execute(request,
                    resHandler).getBytes(), "UTF-8");

            System.out.println("result: " + result);

            // a temporary image is removed once the upload succeeded
            if (result.equals("0")) {
                // A file is deleted only when its path contains AppPaths.tempPath; any body other
                // than "0" leaves the file in place.
                if (file != null
                        && imagePath.indexOf(AppPaths.tempPath) != -1)
                    file.delete();
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
            BugReportLogger.logException("bookinfo", e);
            // Every exception is logged under the bookinfo tag and reported as the string "1".
            return "1";
        }
    }

    /**
     * Posts the access token, with the uid sent under the openId field.
     */
    public String weiboLogin(String weiboAccessToken, String uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", weiboAccessToken);
        params.put("openId", uid);
        String URL = "https://" + baseUrl + "/api/mobile/weibo/login";
        return NetworkClient.doPostMap(URL, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    // Names the member center uses.
    public Result<ProfileBean> getProfile() {
        // Delegates unchanged, so fetchProfile's empty-token check and parsing apply here too.
        return fetchProfile();
    }

    public String uploadIcon(String imagePath) {
        // Delegates to uploadProfileImage, so the return strings and file deletion are the same.
        return uploadProfileImage(imagePath);
    }
}
