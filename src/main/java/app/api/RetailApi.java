/*
 * Builds HTTPS requests to the retail service for books, magazines, categories, prices, download
 * links, likes and payment, and turns the responses into beans or raw strings. Each request URL
 * starts from the inherited baseUrl, and calls that need the user session append the token and
 * validTime from CommonBean. Bean-returning methods parse the response with the inherited parser
 * and report success only when parsing yields a non-null bean. Banner data is read from Firestore
 * and handed back through ResultCallback instead of being returned.
 */
package app.api;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonArray;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.BookcaseListBean;
import com.caldenor.network.beans.DigestBookCardProductBean;
import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.network.beans.QueryResultBean;
import com.caldenor.network.beans.RetailCategoryListBean;
import com.caldenor.network.beans.sub.ComboProductDetail;
import com.caldenor.shopping.CheckoutData;
import com.caldenor.shopping.CouponBean;
import com.caldenor.shopping.ShoppingBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.checkout2.CheckoutController;
import app.network.DomainProvider;
import app.config.FeatureFlags;

/**
 * 零售產品API
 * 電子書/電子雜誌/檔案
 */
public class RetailApi extends ApiBase {
    public static RetailApi instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RetailApi getInstance() {
        if (instance == null) {
            instance = new RetailApi();
        }
        return instance;
    }

    /**
     * 完整書籍資訊(包含所屬elements)
     *
     * @param productId productId
     * @return String
     */
    public String fetchElement(String productId) {
        // productId, token and validTime travel in the map given to doPostMap, together with an
        // empty body string and a form-urlencoded content type.
        Map<String, String> map = new HashMap<>();
        map.put("productId", productId);
        map.put("token", CommonBean.getToken());
        map.put("validTime", String.valueOf(CommonBean.getValidTime()));
        return NetworkClient.doPostMap("https://" + baseUrl + "/api/mobile/retail/4.0/element", map, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * categoryId is appended as given, without URL encoding, and no token is sent. For start 0,
     * offset 20 and categoryId "5", the query is ?start=0&offset=20&categoryId=5.
     */
    public String getBestSellers(int start, int offset, String categoryId) {
        StringBuilder url = new StringBuilder();
        url.append("https://");
        url.append(baseUrl);
        url.append("/api/mobile/retail/4.0/book/best-seller");
        url.append("?start=");
        url.append(start);
        url.append("&offset=");
        url.append(offset);
        url.append("&categoryId=");
        url.append(categoryId);
        return NetworkClient.doGet(url.toString(), false);
    }

    /**
     * 書籍基本資訊
     *
     * @param productId productId
     * @return Result
     */
    public Result<BookDetailBean> getBookDetail(String productId) {
        Result<BookDetailBean> result = new Result();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/book/{productId}");
        // The {productId} placeholder is replaced literally, so the id goes into the path without
        // encoding.
        String tmpUrl = urlBuilder.toString().replace("{productId}", productId);
        String url = new StringBuilder(tmpUrl).append("?validTime=").append(CommonBean.getValidTime()).toString();
        url = new StringBuilder(url).append("&token=").append(CommonBean.getToken()).toString();
        String response = NetworkClient.doGet(url, false);
        BookDetailBean bean = parser.parser(response, BookDetailBean.class);
        if (bean != null) {
            // After the typed parse, the abstract is read from the raw response with
            // parser.getAbstract and set on the bean separately.
            String _abstract = parser.getAbstract(response);
            bean.setmAbstract(_abstract);
            JsonArray comboProducts = parser.getComboProducts(response);
            // Combo abstracts are filled only when both the parsed combo list and the raw combo
            // array are non-empty.
            if (bean.getComboProducts() != null && bean.getComboProducts().size() > 0 && comboProducts != null && comboProducts.size() > 0) {
                // Entries are paired by index, so the raw array must hold at least as many entries
                // as the parsed list, in the same order.
                for (int i = 0; i < bean.getComboProducts().size(); i++) {
                    // Each raw element is turned back into JSON text so getAbstract can read it.
                    // The abstract is then set on the combo product at the same index, which must
                    // be a ComboProductDetail.
                    String abstractJsonStr = comboProducts.get(i).toString();
                    String abs = parser.getAbstract(abstractJsonStr);
                    ((ComboProductDetail) bean.getComboProducts().get(i)).setmAbstract(abs);
                }
            }
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            // On failure the result has success false and no bean, so callers check the flag
            // rather than a null result.
            result.setResultBean(null);
        }
        return result;
    }

    /**
     * 書籍結構
     *
     * @param productId productId
     * @return Result
     */
    public Result<BookcaseListBean> getBookcase(String productId) {
        // Uses the same element path as fetchElement, but as a GET with productId, validTime and
        // token in the query, in that order.
        Result result = new Result();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/element");
        urlBuilder.append("?productId=").append(productId);
        String url = new StringBuilder(urlBuilder.toString()).append("&validTime=").append(CommonBean.getValidTime()).toString();
        url = new StringBuilder(url).append("&token=").append(CommonBean.getToken()).toString();
        String response = NetworkClient.doGet(url, false);
        BookcaseListBean booklistBean = parser.parser(response, BookcaseListBean.class);
        if (booklistBean != null) {
            result.setSuccess(true);
            result.setResultBean(booklistBean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public Result searchBooks(int start, int offset, String keyword, String productType) {
        Result result = new Result();
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://");
            urlBuilder.append(baseUrl);
            urlBuilder.append("/api/mobile/retail/4.0/book/search");
            urlBuilder.append("?start=").append(start);
            urlBuilder.append("&offset=").append(offset);
            // porn is sent as the opposite of the inherited useProxy flag, so it is true when no
            // proxy is used.
            urlBuilder.append("&porn=").append(!useProxy);
            // Only the keyword is UTF-8 encoded; productType goes in as given.
            urlBuilder.append("&keyword=").append(URLEncoder.encode(keyword, "UTF-8"));
            urlBuilder.append("&producttype=").append(productType);
            String response = NetworkClient.doGet(urlBuilder.toString(), false);
            QueryResultBean queryResult = parser.parser(response, QueryResultBean.class);
            if (queryResult != null) {
                result.setSuccess(true);
                result.setResultBean(queryResult);
            } else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the trace is printed and result is returned without setSuccess
            // or setResultBean having been called.
            e.printStackTrace();
        }
        return result;
    }

    public Result<QueryResultBean> getBookLikes(int start, int offset, String productId) {
        Result<QueryResultBean> result = new Result();
        // Passes an empty productType, so fetchBookLikes leaves the producttype parameter off.
        String response = fetchBookLikes(start, offset, productId, "");
        QueryResultBean queryResult = parser.parser(response, QueryResultBean.class);
        if (queryResult != null) {
            result.setSuccess(true);
            result.setResultBean(queryResult);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public String fetchBookLikes(int start, int offset, String productId, String productType) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        // productId is substituted into the path template before the path is appended.
        urlBuilder.append("/api/mobile/retail/4.0/book/{productId}/like".replace("{productId}", productId));
        urlBuilder.append("?start=").append(start);
        urlBuilder.append("&offset=").append(offset);
        // producttype is added only for a non-null, non-empty value. For start 0, offset 10 and
        // type "ebook", the query ends ?start=0&offset=10&producttype=ebook.
        String url = productType != null && !productType.isEmpty() ? urlBuilder.append("&producttype=").append(productType).toString() : urlBuilder.toString();
        return NetworkClient.doGet(url, false);
    }

    /**
     * 雜誌節目
     *
     * @param magazineId magazineId
     * @return Result
     */
    public Result<QueryResultBean> getMagazinePrograms(String magazineId) {
        Result<QueryResultBean> result = new Result();
        // Only null is rejected here; an empty id still makes a request, with an empty segment in
        // .../magazine//program.
        if (magazineId == null) {
            result.setSuccess(false);
            result.setResultBean(null);
            return result;
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/magazine/{magazineId}/program");
        String url = urlBuilder.toString().replace("{magazineId}", magazineId);
        // No token is sent with this request.
        String response = NetworkClient.doGet(url, false);
        QueryResultBean programs = parser.parser(response, QueryResultBean.class);
        if (programs != null) {
            result.setSuccess(true);
            result.setResultBean(programs);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    /**
     * 系列里的書籍列表
     *
     * @param magazineSeries magazineSeries
     * @return Result
     */
    public Result<QueryResultBean> getMagazineSeries(String magazineSeries) {
        Result<QueryResultBean> result = new Result();
        // TextUtils.isEmpty treats null and "" alike, so both fail without a request.
        if (TextUtils.isEmpty(magazineSeries)) {
            result.setSuccess(false);
            result.setResultBean(null);
            return result;
        }
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://");
            urlBuilder.append(baseUrl);
            urlBuilder.append("/api/mobile/retail/4.0/book/magazine-series?magazineSeries=");
            urlBuilder.append(URLEncoder.encode(magazineSeries, "UTF-8"));
            String response = NetworkClient.doGet(urlBuilder.toString(), false);
            // An empty response is reported as failure before any parse is attempted.
            if (TextUtils.isEmpty(response)) {
                result.setSuccess(false);
                result.setResultBean(null);
                return result;
            }
            QueryResultBean series = parser.parser(response, QueryResultBean.class);
            if (series != null) {
                result.setSuccess(true);
                result.setResultBean(series);
            } else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 出版者書籍列表
     *
     * @param start     start
     * @param offset    offset
     * @param publisher publisher
     * @param ownerId   ownerId
     * @return String
     */
    public String getPublisherBooks(int start, int offset, String publisher, String ownerId) {
        Result result = new Result();
        // A null publisher or ownerId returns an empty string and no request is made.
        if (publisher == null || ownerId == null) {
            result.setSuccess(false);
            result.setResultBean(null);
            return "";
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/book/publisher");
        // The one-argument URLEncoder.encode uses the platform default charset, not the explicit
        // UTF-8 used for other query values. ownerId is appended unencoded.
        urlBuilder.append("?publisher=").append(URLEncoder.encode(publisher));
        urlBuilder.append("&ownerId=").append(ownerId);
        urlBuilder.append("&start=").append(start);
        urlBuilder.append("&offset=").append(offset);
        // Despite its name, this variable holds the request URL; the response is what doGet
        // returns.
        String response = urlBuilder.toString();
        return NetworkClient.doGet(response, false);
    }

    /**
     * 書籍所屬產品目錄
     *
     * @return Result
     */
    public Result<RetailCategoryListBean> getCategories() {
        Result<RetailCategoryListBean> result = new Result();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        // Sends no token or query parameters, so the category request is identical for every user.
        urlBuilder.append("/api/mobile/retail/4.0/category");
        String response = NetworkClient.doGet(urlBuilder.toString(), false);
        RetailCategoryListBean categoryListBean = parser.parser(response, RetailCategoryListBean.class);
        if (categoryListBean != null) {
            result.setSuccess(true);
            result.setResultBean(categoryListBean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    /**
     * @param productType productType
     * @return String
     */
    public String getElementsByType(String productType) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/element");
        String tmpUrl = urlBuilder.toString();
        tmpUrl = new StringBuilder(tmpUrl).append("?validTime=").append(CommonBean.getValidTime()).toString();
        // A null productType omits the parameter, giving ?validTime=...&token=...; an empty string
        // still adds producttype= with no value.
        if (productType != null) {
            tmpUrl = new StringBuilder(tmpUrl).append("&producttype=").append(productType).toString();
        }
        tmpUrl = new StringBuilder(tmpUrl).append("&token=").append(CommonBean.getToken()).toString();
        // Calls doBaseGet with extra arguments instead of doGet, and returns its text unparsed.
        return NetworkClient.doBaseGet(tmpUrl, false, 0, true, true, 30000);
    }

    public Result<DigestBookCardProductBean> getBookPrices(String[] productIds) {
        Result<DigestBookCardProductBean> result = new Result();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/bookprice");
        String url = urlBuilder.toString();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String productId : productIds) {
                // Each id must be a decimal integer string. Integer.valueOf throws
                // NumberFormatException, which the JSONException handler below does not catch. For
                // {"12","34"} the body becomes {"products":[12,34]}.
                jsonArray.put(Integer.valueOf(productId));
            }
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("products", jsonArray);

            // Sent as a JSON POST with no map and no token.
            String response = NetworkClient.doPostMap(url, null, jsonBody.toString(), "application/json;charset=UTF-8");
            DigestBookCardProductBean digestBook = parser.parser(response, DigestBookCardProductBean.class);
            if (digestBook != null) {
                result.setSuccess(true);
                result.setResultBean(digestBook);
            } else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        } catch (JSONException e) {
            // If building the JSON fails, result is returned without success or bean set.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取回電子書下載URL
     *
     * @param elementId  elementId
     * @param fileType   fileType
     * @param asCab      asCab
     * @param forceHttps forceHttps
     * @return Result
     */
    public Result<DownloadUrlBean> getDownloadUrl(String elementId, String fileType, boolean asCab, boolean forceHttps) {
        Result<DownloadUrlBean> result = new Result();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/element/{elementId}/url");
        // elementId replaces the placeholder in the path. The session parameters follow, then
        // split and encrypted as the text "true" or "false".
        String tmpUrl = urlBuilder.toString().replace("{elementId}", elementId);
        String url = new StringBuilder(tmpUrl).append("?validTime=").append(CommonBean.getValidTime()).toString();
        url = new StringBuilder(url).append("&token=").append(CommonBean.getToken()).toString();
        url = url + "&split=" + asCab;
        url = url + "&encrypted=" + forceHttps;
        // fileType must not be null, and an empty value omits type. For elementId 42, asCab true,
        // forceHttps false and fileType "pdf", the URL ends
        // /element/42/url?validTime=...&token=...&split=true&encrypted=false&type=pdf.
        if (fileType.length() > 0) {
            url = url + "&type=" + fileType;
        }
        String response = NetworkClient.doGet(url, false);
        DownloadUrlBean urlBean = parser.parser(response, DownloadUrlBean.class);
        if (urlBean != null) {
            result.setSuccess(true);
            result.setResultBean(urlBean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public void loadBanners(final ResultCallback callback) {
        String collection;
        // The name given to Firestore depends on DomainProvider.domain: "banner_omed" for the
        // domain "Omed", and "banner_production" for any other domain.
        if (DomainProvider.domain.equals("Omed")) {
            collection = "banner_omed";
        } else {
            collection = "banner_production";
        }
        FirebaseFirestore db = FirebaseFirestore.b();
        com.google.firebase.firestore.a_2 document = db.a(collection).a("data");
        // One-time read of the document (DocumentReference.get(), inlined SDK internals before)
        // Tasks without an explicit executor call this listener on the main thread, so
        // callback.onResult runs there.
        document.get().addOnCompleteListener(new OnCompleteListener<com.google.firebase.firestore.b_2>() {
            @Override
            public void onComplete(Task<com.google.firebase.firestore.b_2> task) {
                // Each branch calls callback.onResult once: with null for a failed task or when
                // the snapshot check fails, and with the JSON text otherwise.
                if (task.isSuccessful()) {
                    com.google.firebase.firestore.b_2 snapshot = task.getResult();
                    if (snapshot.a() && snapshot.b() != null) {
                        Map<String, Object> _map = snapshot.b();
                        // Adds a count key equal to the size of the data list before serializing.
                        // data must be an ArrayList, so a data list of three banners yields
                        // "count":3 in the JSON.
                        _map.put("count", ((ArrayList<String>) _map.get("data")).size());
                        // JSONObject(Map) wraps nested values, so the list under data becomes a
                        // JSON array in the output text.
                        JSONObject jsonObject = new JSONObject(_map);
                        callback.onResult(jsonObject.toString());
                    } else {
                        callback.onResult(null);
                    }
                } else {
                    callback.onResult(null);
                }
            }
        });
    }

    public String submitPayment(CheckoutData checkoutData, ArrayList<ShoppingBean> shoppingList, CouponBean bean) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        // Cart lines come from CheckoutController.buildProductsJson and are sent under cartItems
        // alongside the payment method.
        JSONArray productArray = CheckoutController.buildProductsJson(shoppingList);
        jsonObject.put("method", checkoutData.getMethod());
        jsonObject.put("cartItems", productArray);

        // Carrier id and npoban exclude each other. When carrierId1 is non-empty it is URL-decoded
        // and sent, and npoban is skipped even if set. These getters must return non-null strings,
        // because equals is called on them.
        if (!checkoutData.getCarrierId1().equals("")) {
            String carrierId1 = URLDecoder.decode(checkoutData.getCarrierId1(), "UTF-8");
            jsonObject.put("carrierId1", carrierId1);
        } else if (!checkoutData.getNpoban().equals("")) {
            jsonObject.put("npoban", checkoutData.getNpoban());
        }
        // A null coupon sends no couponCode.
        if (bean != null) {
            jsonObject.put("couponCode", bean.getCode());
        }
        // Empty optional fields are left out of the JSON entirely instead of being sent as "".
        if (!checkoutData.getAddress().equals("")) {
            jsonObject.put("address", checkoutData.getAddress());
        }
        if (!checkoutData.getTelephone().equals("")) {
            jsonObject.put("telephone", checkoutData.getTelephone());
        }
        if (!checkoutData.getPostCode().equals("")) {
            jsonObject.put("postCode", checkoutData.getPostCode());
        }
        if (!checkoutData.getRecipient().equals("")) {
            jsonObject.put("recipient", checkoutData.getRecipient());
        }
        // useBalance is sent on every call as a boolean, whatever the other fields hold.
        jsonObject.put("useBalance", checkoutData.isUseBalance());

        if (!checkoutData.getEzship().equals("")) {
            jsonObject.put("ezship", checkoutData.getEzship());
        }
        if (!checkoutData.getEzshipCode().equals("")) {
            jsonObject.put("ezshipCode", checkoutData.getEzshipCode());
        }
        if (!checkoutData.getEzshipCate().equals("")) {
            jsonObject.put("ezshipCate", checkoutData.getEzshipCate());
        }
        // The brand field is added only while FeatureFlags.isEnabled() returns true.
        if (FeatureFlags.isEnabled()) {
            jsonObject.put("brand", "priviRen");
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/paymentv2");
        String url = urlBuilder.toString();
        // Token and validTime pass through the inherited buildTokenValues and buildUrl to form the
        // URL. The order details travel in the JSON body.
        ContentValues map = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
        url = buildUrl(url, map);
        // Returns the raw response text; parsing is left to the caller.
        return NetworkClient.doPostMap(url, null, jsonObject.toString(), "application/json;charset=UTF-8");
    }

    public String getPaperProductIds() {
        Result result = new Result();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/paperProductIds");
        String _data = NetworkClient.doGet(urlBuilder.toString(), false);
        // An empty response becomes null, and a non-empty body is returned unchanged.
        if (_data.equals("")) {
            _data = null;
        }
        return _data;
    }

    public String getRecommendedBooks(String productType) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(baseUrl);
        urlBuilder.append("/api/mobile/retail/4.0/book/recommended");
        // Paging is fixed to the first 30 entries of channel 1. Only productType varies, and it is
        // appended without encoding.
        urlBuilder.append("?channelId=1");
        urlBuilder.append("&start=0");
        urlBuilder.append("&offset=30");
        urlBuilder.append("&producttype=");
        urlBuilder.append(productType);

        String url = urlBuilder.toString();

        // parentControl is true in test mode and false otherwise, and it is present in every
        // request.
        if (isTestMode()) {
            url = url + "&parentControl=true";
        } else {
            url = url + "&parentControl=false";
        }
        // Session parameters are added only for a logged-in user, so anonymous calls send no
        // validTime or token.
        if(isLoggedIn()){
            url = new StringBuilder(url).append("&validTime=").append(CommonBean.getValidTime()).toString();
            url = new StringBuilder(url).append("&token=").append(CommonBean.getToken()).toString();
        }
        return NetworkClient.doGet(url, false);
    }

    /**
     * Receives the banner JSON text, or null when the read fails or yields no usable document.
     */
    public interface ResultCallback {
        void onResult(String data);
    }

    /**
     * Sample element list with two audio entries of the same product that differ in elementId. Its
     * count of 2 matches the length of the data array.
     */
    public String sampleElementsJson = "{\"data\":[{\"elementId\":6,\"largeCoverImageUrl\":\"https://cdn.example/images/thumbnail.jpg\",\"charge\":false,\"productId\":118301,\"keywords\":\"聽聲辨人,\",\"coverImageUrl\":\"https://cdn.example/images/thumbnail.jpg\",\"author\":\"demo,\",\"publishDate\":1535040000000,\"mediaId\":118301,\"title\":\"聽聲辨人_試聽單冊2_MIX\",\"type\":\"Media\",\"publisherId\":3497086,\"modified\":\"2018-08-27 16:21:46.0\",\"publisher\":\"聽聲辨人\",\"playTime\":825104,\"position\":0.0,\"categoryId\":1008,\"fileType\":\"audio\"},{\"elementId\":8,\"largeCoverImageUrl\":\"https://cdn.example/images/thumbnail.jpg\",\"charge\":false,\"productId\":118301,\"keywords\":\"聽聲辨人,\",\"coverImageUrl\":\"https://cdn.example/images/thumbnail.jpg\",\"author\":\"demo,\",\"publishDate\":1535040000000,\"mediaId\":118301,\"title\":\"聽聲辨人_試聽單冊2_MIX\",\"type\":\"Media\",\"publisherId\":3497086,\"modified\":\"2018-08-28 11:06:35.0\",\"publisher\":\"聽聲辨人\",\"playTime\":825104,\"position\":0.0,\"categoryId\":1008,\"fileType\":\"audio\"}],\"count\":2}";

    // Names other callers use for the calls above.
    public String addToBookcase(String productId) {
        // Only delegates, so it sends the same form POST as fetchElement.
        return fetchElement(productId);
    }

    public Result<BookcaseListBean> getBookcaseItem(String productId) {
        // Same element GET as getBookcase, with the same success rules.
        return getBookcase(productId);
    }

    public String buildCategoryQuery(int start, int offset, String categoryId) {
        // Same best-seller request, including the unencoded categoryId.
        return getBestSellers(start, offset, categoryId);
    }

    public Result<DigestBookCardProductBean> getBookCardProducts(String[] productIds) {
        // Same bookprice POST, so the ids must still be integer strings.
        return getBookPrices(productIds);
    }

    public Result<QueryResultBean> getLikeList(int start, int offset, String productId) {
        // Same likes request, always without producttype.
        return getBookLikes(start, offset, productId);
    }

    public Result<QueryResultBean> getGroupList(String magazineSeries) {
        // Same series lookup, so empty input fails without a request.
        return getMagazineSeries(magazineSeries);
    }

    public Result<QueryResultBean> getLongTimeSubscribe(String magazineId) {
        // Same program list request, where only null is rejected.
        return getMagazinePrograms(magazineId);
    }
}
