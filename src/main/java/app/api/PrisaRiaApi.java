/*
 * Wraps the store's book endpoints under /prisaria/3.0 behind one lazily created shared instance.
 * Covered calls include version checks, permissions, book and media detail, download URLs,
 * payment, vouchers, categories, bookcase, product lists and searches. Most methods build a URL
 * from ApiBase's baseUrl and add validTime and token from CommonBean where the endpoint needs a
 * session. They make a blocking NetworkClient call and then either return the raw body or wrap a
 * SharedJsonParser bean in a Result. In that Result, success is true exactly when the bean is
 * non-null. getSupportVersion also copies NetworkClient's static status code into supportVersion.
 * The methods at the end are aliases that delegate to earlier ones.
 */
package app.api;

import android.content.ContentValues;
import android.text.TextUtils;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.BookcaseListBean;
import com.caldenor.network.beans.CategoryListBean;
import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.network.beans.LastPermissionBean;
import com.caldenor.network.beans.PermissionListBean;
import com.caldenor.network.beans.ProductListBean;
import com.caldenor.network.beans.QueryResultBean;
import com.caldenor.network.beans.SupportVersionBean;
import com.caldenor.shopping.CheckoutData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PrisaRiaApi extends ApiBase{
    public static PrisaRiaApi instance;
    // Status code returned by the last version request
    public static int supportVersion = -2;

    public PrisaRiaApi() {
        super();
    }

    public static PrisaRiaApi getInstance(){
        if (instance == null)
            instance = new PrisaRiaApi();
        return instance;
    }

    public Result<SupportVersionBean> getSupportVersion() {
        final Result<SupportVersionBean> result = new Result<>();
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/prisaria/3.0/version").toString();
        String response = NetworkClient.doGet(url, false);
        // Read right after doGet, because NetworkClient.statusCode is a shared static field that
        // the next request on any thread overwrites.
        supportVersion = NetworkClient.statusCode;
        SupportVersionBean bean = SharedJsonParser.parser(response, SupportVersionBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public Result<LastPermissionBean> getLastPermission() {
        Result<LastPermissionBean> result = new Result<>();
        String validTime = String.valueOf(CommonBean.getValidTime());
        String token = CommonBean.getToken();
        // Unlike the other calls, this one builds its query through ApiBase's buildTokenValues and
        // buildUrl instead of string concatenation.
        ContentValues params = buildTokenValues(validTime, token);
        StringBuilder sb = new StringBuilder();
        sb.append("https://").append(baseUrl).append("/mobile/prisaria/3.0/lastPermission");
        String url = buildUrl(sb.toString(), params);
        String response = NetworkClient.doGet(url, false);
        LastPermissionBean bean = SharedJsonParser.parser(response, LastPermissionBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public Result<PermissionListBean> getPermissions() {
        Result<PermissionListBean> result = new Result<>();
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/prisaria/3.0/allPermissions").toString();
        url += "?validTime=" + CommonBean.getValidTime();
        String response;
        String token = CommonBean.getToken();
        // With an empty token no request is sent and a failed Result returns at once.
        if (token.equals("")) {
            result.setSuccess(false);
            result.setResultBean(null);
            return result;
        }
        // The token is fetched from CommonBean a second time here rather than reusing the local
        // copy checked above.
        url += "&token=" + CommonBean.getToken();
        response = NetworkClient.doGet(url, false);
        PermissionListBean bean = SharedJsonParser.parser(response, PermissionListBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public Result<BookDetailBean> getBookDetail(String productId){
        final Result<BookDetailBean> result = new Result<>();
        String url = new StringBuilder()
                .append("https://")
                .append(baseUrl)
                .append("/api/mobile/prisaria/3.0/book/{productId}")
                .toString();
        url = url.replace("{productId}", productId);
        url += "?validTime=" + CommonBean.getValidTime();
        url += "&token=" + CommonBean.getToken();
        String response = NetworkClient.doGet(url, false);
        BookDetailBean bean = SharedJsonParser.parser(response, BookDetailBean.class);
        if (bean != null) {
            // The abstract is pulled from the raw response by a separate SharedJsonParser call and
            // stored on the bean after the main parse.
            bean.setmAbstract(SharedJsonParser.getAbstract(response));
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    /**
     * Same flow as getBookDetail, but against the media path, and it also fills the abstract from
     * the raw response.
     */
    public Result<BookDetailBean> getMediaDetail(String productId) {
        Result<BookDetailBean> result = new Result<>();
        String url = new StringBuilder()
                .append("https://")
                .append(baseUrl)
                .append("/api/mobile/prisaria/3.0/media/{productId}")
                .toString();
        url = url.replace("{productId}", productId);
        url += "?validTime=" + CommonBean.getValidTime();
        url += "&token=" + CommonBean.getToken();
        String response = NetworkClient.doGet(url, false);
        BookDetailBean bean = SharedJsonParser.parser(response, BookDetailBean.class);
        if (bean != null) {
            bean.setmAbstract(SharedJsonParser.getAbstract(response));
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public Result<DownloadUrlBean> getDownloadUrl(String elementId, String productType, boolean positionsLimited, boolean tocEncrypted) {
        Result<DownloadUrlBean> result = new Result<>();
        // A null element id fails immediately without touching the network.
        if (elementId == null) {
            result.setSuccess(false);
            result.setResultBean(null);
            return result;
        }
        String url = new StringBuilder()
                .append("https://")
                .append(baseUrl)
                .append("/api/mobile/prisaria/3.0/element/{elementId}/url")
                .toString();
        url = url.replace("{elementId}", elementId);
        url += "?validTime=" + CommonBean.getValidTime();
        url += "&token=" + CommonBean.getToken();
        // Booleans are appended as text; for example, positionsLimited=true and tocEncrypted=false
        // give "&split=true&encrypted=false".
        url += "&split=" + positionsLimited;
        url += "&encrypted=" + tocEncrypted;
        // An empty productType leaves the type parameter out entirely.
        if (productType.length() > 0)
            url += "&type=" + productType;
        String response = NetworkClient.doGet(url, false);
        DownloadUrlBean bean = SharedJsonParser.parser(response, DownloadUrlBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public String submitPayment(CheckoutData data, String orderId) throws UnsupportedEncodingException, JSONException {
        String response = "";
        JSONObject obj = new JSONObject();
        obj.put("method", data.getMethod());
        // An order id that parses as an int is sent as a JSON number, for example "1024" becomes
        // 1024. Any other value, such as "A12", falls back to the original string.
        try {
            obj.put("productId", Integer.parseInt(orderId));
        } catch (Exception e) {
            obj.put("productId", orderId);
        }
        // carrierId1 wins when non-empty and is URL-decoded first, for example "%2FAB" becomes
        // "/AB". npoban is sent only when carrierId1 is empty, and when both are empty neither key
        // is added.
        if (!data.getCarrierId1().equals(""))
            obj.put("carrierId1", URLDecoder.decode(data.getCarrierId1(), "UTF-8"));
        else if (!data.getNpoban().equals(""))
            obj.put("npoban", data.getNpoban());
        String url = new StringBuilder()
                .append("https://")
                .append(baseUrl)
                .append("/api/mobile/prisaria/3.0/androidPayment")
                .toString();
        // Posted with a null parameter map, so only the JSON body is sent and no token or
        // validTime is attached.
        response = NetworkClient.doPostMap(url, null, obj.toString(), "application/json;charset=UTF-8");
        return response;
    }

    public String redeemVoucher(String key) {
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/prisaria/3.0/voucher").toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("token", CommonBean.getToken());
        params.put("validTime", String.valueOf(CommonBean.getValidTime()));
        // The key and session values travel in the parameter map with an empty body string; the
        // raw response is returned to the caller.
        String response = NetworkClient.doPost(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
        return response;
    }

    public Result<CategoryListBean> getCategories() {
        final Result<CategoryListBean> result = new Result<>();
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/prisaria/3.0/category").toString();
        // No session values are added, so categories can be fetched before login.
        String response = NetworkClient.doGet(url, false);
        CategoryListBean bean = SharedJsonParser.parser(response, CategoryListBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public Result<QueryResultBean> getCategoryNewBooks(String channelId, String categoryId) {
        Result<QueryResultBean> result = new Result<>();
        // channelId and categoryId are appended as given, without URL encoding.
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/prisaria/3.0/book/categoryNewBooks").append("?channelId=").append(channelId).toString();
        url += "&categoryId=" + categoryId;
        String response = NetworkClient.doGet(url, false);
        // An empty or null response fails before the parser is called.
        if (TextUtils.isEmpty(response)) {
            result.setSuccess(false);
            result.setResultBean(null);
            return result;
        }
        QueryResultBean bean = SharedJsonParser.parser(response, QueryResultBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public String getChannelUrl() {
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/prisaria/3.0/channel").toString();
        // Returns the channel list as the raw response string; callers do their own parsing.
        return NetworkClient.doGet(url, false);
    }

    public Result<BookcaseListBean> getBookcaseList(String username) {
        final Result<BookcaseListBean> result = new Result<>();
        String url = new StringBuilder()
                .append("https://")
                .append(baseUrl)
                .append("/api/mobile/prisaria/3.0/element")
                .toString();
        // The argument becomes the productId query value; getBookcaseItem passes a product id
        // through this same slot.
        url += "?productId=" + username;
        url += "&validTime=" + CommonBean.getValidTime();
        url += "&token=" + CommonBean.getToken();
        String response = NetworkClient.doGet(url, false);
        BookcaseListBean bean = SharedJsonParser.parser(response, BookcaseListBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public String getProductElement(String productId) {
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/prisaria/3.0/element").toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        params.put("token", CommonBean.getToken());
        params.put("validTime", String.valueOf(CommonBean.getValidTime()));
        // POSTs to the same element path that getBookcaseList reads with GET; addToBookcase
        // delegates here.
        return NetworkClient.doPost(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    public Result<ProductListBean> getProducts(String username) {
        final Result<ProductListBean> result = new Result<>();
        // The argument is sent as the type query value.
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/prisaria/3.0/product").append("?type=").append(username).toString();
        String response = NetworkClient.doGet(url, false);
        ProductListBean bean = SharedJsonParser.parser(response, ProductListBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public String getPublisherBooks(int start, int offset, String username, String userID, String encrypt) {
        String response = "";
        Result<QueryResultBean> result = new Result<>();
        // When username or userID is null no request is made and the empty initial response is
        // returned. The local Result is never returned.
        if (username == null || userID == null) {
            result.setSuccess(false);
            result.setResultBean(null);
        } else {
            String url = new StringBuilder()
                    .append("https://")
                    .append(baseUrl)
                    .append("/api/mobile/prisaria/3.0/book/publisher")
                    .append("?channelId=")
                    .append(encrypt)
                    .append("&ownerId=")
                    .append(userID)
                    .append("&publisher=")
                    .append(URLEncoder.encode(username))
                    .append("&start=")
                    .append(start)
                    .append("&offset=")
                    .append(offset)
                    .toString();
            response = NetworkClient.doGet(url, false);
        }
        return response;
    }

    public String getPopularBooks(int offset, int limit, int channelId, String encryptedChannelId) {
        Result<QueryResultBean> result = new Result<>();
        // Parameter names shift here: channelId fills type, offset fills start and limit fills
        // offset. For example, offset 20 and limit 10 give "?type=..&start=20&offset=10".
        String url = new StringBuilder()
                .append("https://")
                .append(baseUrl)
                .append("/api/mobile/prisaria/3.0/book/popular")
                .append("?type=")
                .append(channelId)
                .append("&start=")
                .append(offset)
                .append("&offset=")
                .append(limit)
                .toString();
        url += "&channelId=" + encryptedChannelId;
        return NetworkClient.doGet(url, false);
    }

    public String getRecommendedBooks() {
        String url = new StringBuilder()
                .append("https://")
                .append(baseUrl)
                .append("/api/mobile/prisaria/3.0/book/recommended")
                .append("?channelId=1&start=0&offset=30")
                .toString();
        // parentControl is true in test mode and false otherwise.
        if (isTestMode())
            url += "&parentControl=true";
        else
            url += "&parentControl=false";
        // Session values are attached only when logged in, so anonymous users still get
        // recommendations.
        if (isLoggedIn()) {
            url += "&validTime=" + CommonBean.getValidTime();
            url += "&token=" + CommonBean.getToken();
        }
        return NetworkClient.doGet(url, false);
    }

    public Result<QueryResultBean> getBookLikes(int start, int offset, String productID) {
        Result<QueryResultBean> result = new Result<>();
        String url = new StringBuilder()
                .append("https://")
                .append(baseUrl)
                .append("/api/mobile/prisaria/3.0/book/{productId}/like")
                .toString();
        url = url.replace("{productId}", productID);
        // start and offset are appended straight from the ints after the product id is placed in
        // the path.
        url += "?start=" + start + "&offset=" + offset;
        String response = NetworkClient.doGet(url, false);
        QueryResultBean bean = SharedJsonParser.parser(response, QueryResultBean.class);
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public Result<QueryResultBean> getMagazineSeries(String magazineID) {
        Result<QueryResultBean> result = new Result<>();
        // A null or empty series id fails without a request.
        if (TextUtils.isEmpty(magazineID)) {
            result.setSuccess(false);
            result.setResultBean(null);
            return result;
        }
        try {
            String url = new StringBuilder()
                    .append("https://")
                    .append(baseUrl)
                    .append("/api/mobile/prisaria/3.0/book/magazine-series")
                    .toString();
            // The series id is UTF-8 encoded, so spaces and accented names survive the query
            // string.
            url += "?magazineSeries=" + URLEncoder.encode(magazineID, "UTF-8");
            String response = NetworkClient.doGet(url, false);
            QueryResultBean bean = SharedJsonParser.parser(response, QueryResultBean.class);
            if (bean != null) {
                result.setSuccess(true);
                result.setResultBean(bean);
            } else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Result searchBooks(int offset, int limit, String encryptedChannelId, String keyword) {
        Result<QueryResultBean> result = new Result<>();
        try {
            String channelString = "";
            // An empty encrypted channel id omits the channelId parameter.
            if (encryptedChannelId.length() > 0)
                channelString = "&channelId=" + encryptedChannelId;
            String url = new StringBuilder()
                    .append("https://")
                    .append(baseUrl)
                    .append("/api/mobile/prisaria/3.0/book/search")
                    .append("?start=")
                    .append(offset)
                    .append("&offset=")
                    .append(limit)
                    .append(channelString)
                    .append("&porn=")
                    .append(ApiBase.useProxy ? "false" : "true")
                    .append("&keyword=").append(URLEncoder.encode(keyword, "UTF-8"))
                    .toString();
            String response = NetworkClient.doGet(url, false);
            QueryResultBean bean = SharedJsonParser.parser(response, QueryResultBean.class);
            if (bean != null) {
                result.setSuccess(true);
                result.setResultBean(bean);
            } else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Names other callers use for the calls above.
    public String addToBookcase(String productId) {
        // Posts the product to the bookcase through getProductElement and returns the raw
        // response.
        return getProductElement(productId);
    }

    public Result<BookcaseListBean> getBookcaseItem(String productId) {
        // The product id is passed into getBookcaseList, where it becomes the productId query
        // value.
        return getBookcaseList(productId);
    }

    public String getChannels() {
        return getChannelUrl();
    }

    public Result<QueryResultBean> getLikeList(int start, int offset, String productId) {
        return getBookLikes(start, offset, productId);
    }

    public Result<QueryResultBean> getGroupList(String magazineSeries) {
        return getMagazineSeries(magazineSeries);
    }

    public Result<PermissionListBean> getPermissionList() {
        return getPermissions();
    }

    public String redeemSerial(String key) {
        return redeemVoucher(key);
    }
}
