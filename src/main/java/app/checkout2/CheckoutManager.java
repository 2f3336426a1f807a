/*
 * Runs the client side of checkout. CheckoutTask asks the server for a quote that matches the
 * presenter's order type, parses the JSON into a PaymentBean (price, payment methods with handling
 * fees, products and coupons), merges flags from the local cart, and reports checkout analytics.
 * getTaskResult turns a FutureTask into a success flag plus either the value or an error message.
 * Static helpers read a per-user cart file and store a per-user address. LoginRetryTask logs in
 * again with the stored login type and refreshes the access token, and it reports success only
 * when BookInfoBean.COOKIE_STRING has been set; that static field is the state it shares with the
 * rest of the login flow.
 */
package app.checkout2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.member.YahooLoginActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.AccessTokenBean;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.ComboProductDetail;
import com.caldenor.shopping.CheckoutData;
import com.caldenor.shopping.CouponBean;
import com.caldenor.shopping.OrderType;
import com.caldenor.shopping.PaymentBean;
import com.caldenor.shopping.PaymentInfoBean;
import com.caldenor.shopping.ShoppingBean;

import app.util.AnalyticsTracker;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.CategoryManager;
import app.util.DeviceUtils;

import app.api.ApiBase;
import app.api.PrisaRiaApi;
import app.api.RetailApi;
import app.api.ServerApi;
import app.api.ServiceApi;

import app.account.FacebookLoginHelper;
import app.account.LoginManager;
import app.bookmark.CommonUtils;
import app.network.PreferenceStore;
import app.prefs.PreferenceUtil;
import app.network.GtInfoPrefs;

import androidx.core.util.Pair;
import app.url.TokenAppender;
import app.url.ValidTimeAppender;
import app.config.FeatureFlags;
import app.logging.ErrorLogger;
import app.codec.Base64Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the cart and presenter that the inner checkout callables read. cartItems must be assigned
 * before a CheckoutTask runs.
 */
public class CheckoutManager {
    /**
     * Read by CheckoutTask. The buffet path reads only index 0, so the list must hold at least one
     * item for that order type.
     */
    public ArrayList<ShoppingBean> cartItems;
    public Context context;
    /**
     * Regenerated on every retail checkout and sent with the payment-status analytics, so the log
     * entry and the analytics hit share one id.
     */
    public String checkoutUuid;
    /**
     * Supplies getCheckoutType(), which picks the retail or buffet path in CheckoutTask.
     */
    public CheckoutController presenter;
    public CheckoutData checkoutData = new CheckoutData();
    public CouponBean coupon;

    public interface PaymentListener {
    }

    public interface CheckoutListener {
    }

    /**
     * cartItems is left null here and has to be set separately before checkout.
     */
    public CheckoutManager(Context context, CheckoutController presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Sends one checkout-options event at step 1, then one checkout hit per cart item. Each send
     * sits in its own try block, so a failure on one item does not stop the others.
     */
    public static void sendCheckoutAnalytics(CheckoutManager checkoutManager, ArrayList<ShoppingBean> cartItems) {
        Objects.requireNonNull(checkoutManager);
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        Objects.requireNonNull(analyticsTracker);
        // sendStep "1" is parsed to the int 1 for setCheckoutStep and is also passed as text to
        // sendCheckout. The category is a fixed label and the checkout options are empty.
        String sendStep = "1", category = "購物車", action = "1", checkoutOptions = "";
        try {
            BugReportLogger.logWarning("GoogleAnalyticsTool",
                    "sendStep = " + sendStep + " , checkoutOptions = " + checkoutOptions + " , category = " + category + " , action = " + action);
            ProductAction product = new ProductAction("checkout_options")
                    .setCheckoutStep(Integer.parseInt(sendStep))
                    .setCheckoutOptions(checkoutOptions);
            // When the flag is on, the member id goes along as custom dimension 1. The rest of the
            // event is the same in both branches.
            if (FeatureFlags.isEnabled()) {
                analyticsTracker.tracker.send(new HitBuilders.EventBuilder()
                        .setCustomDimension(1, LoginManager.getInstance().accountInfo.memberId)
                        .setProductAction(product)
                        .setCategory(category)
                        .setAction(action)
                        .build());
            } else {
                analyticsTracker.tracker.send(new HitBuilders.EventBuilder()
                        .setProductAction(product)
                        .setCategory(category)
                        .setAction(action)
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each item is reported with quantity 1 and currency TWD. A price of "120" becomes 120.0.
        // A non-numeric price throws NumberFormatException, which the inner catch absorbs, so only
        // that item is skipped.
        Iterator<ShoppingBean> it = cartItems.iterator();
        while (it.hasNext()) {
            // A ShoppingBean is assignable to BookDetailBean, so the product getters come from
            // that type.
            BookDetailBean cartItem = it.next();
            try {
                AnalyticsTracker.getInstance().sendCheckout(cartItem.getProductId(), cartItem.getTitle(), cartItem.getProductId(),
                        CategoryManager.getInstance().getCategoryPath(cartItem.getCategoryId()),
                        Double.parseDouble(cartItem.getPrice()), 1L, "TWD", cartItem.getPublisher(),
                        cartItem.getFileType(), sendStep, checkoutOptions);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reads a file in app-internal storage named "line_pay" plus the email. The file holds a
     * single serialized String of JSON, which Gson turns into the list. If the file is missing or
     * reading fails, data stays null and Gson returns null rather than an empty list.
     */
    public static ArrayList<ShoppingBean> readCartItems(Context context, String userEmail) {
        FileInputStream fis;
        String data = null;
        try {
            String fileName = "line_pay" + userEmail;
            File file = context.getFileStreamPath(fileName);
            // getFileStreamPath is guarded against null before exists() is called.
            boolean fileExists = file != null && file.exists() ? true : false;
            if (fileExists) {
                fis = context.openFileInput(fileName);
                ObjectInputStream ois = new ObjectInputStream(fis);
                data = (String) ois.readObject();
                ois.close();
                fis.close();
            } else {
                // A missing file is only logged, and the method goes on to return null.
                BugReportLogger.logToFileAsync(context, "user", "fileExists false from readObjectStringFromInternalFile");
            }
        } catch (Exception e) {
            BugReportLogger.logToFileAsync(context, "user", "readObjectStringFromInternalFile exception" + e.toString());
            e.printStackTrace();
            ErrorLogger.logError("catch exception!! readObjectStringFromInternalFile");
            ErrorLogger.logException(context, e);
        }
        // The anonymous TypeToken subclass keeps the generic list type, which Gson needs to build
        // ShoppingBean elements.
        return new Gson().fromJson(data, new TypeToken<ArrayList<ShoppingBean>>() {

        }.getType());
    }

    /**
     * Writes each address field to a preferences file keyed by "pubu_user_pref" plus the email.
     * Every field gets its own editor and a synchronous commit. The return value is true no matter
     * what commit() reports.
     */
    public boolean saveUserAddress(Context activity, String email,
                                   String address, String recipient,
                                   String telephone, String postcode, String moreaddress) {
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences(
                "pubu_user_pref" + email,
                Context.MODE_PRIVATE).edit();
        editor.putString("address", address);
        // commit() writes synchronously, so the value is on disk before the next editor is opened.
        editor.commit();

        editor = activity.getApplicationContext().getSharedPreferences(
                "pubu_user_pref" + email,
                Context.MODE_PRIVATE).edit();
        editor.putString("recipient", recipient);
        editor.commit();

        editor = activity.getApplicationContext().getSharedPreferences(
                "pubu_user_pref" + email,
                Context.MODE_PRIVATE).edit();
        editor.putString("telephone", telephone);
        editor.commit();

        editor = activity.getApplicationContext().getSharedPreferences(
                "pubu_user_pref" + email,
                Context.MODE_PRIVATE).edit();
        editor.putString("postcode", postcode);
        editor.commit();
        editor = activity.getApplicationContext().getSharedPreferences(
                "pubu_user_pref" + email,
                Context.MODE_PRIVATE).edit();
        editor.putString("moreaddress",
                moreaddress);
        editor.commit();

        // Unconditional, so callers cannot use this value to detect a failed write.
        return true;

    }

    /**
     * Blocks on get(). Success gives (true, value). Interruption cancels the task and gives
     * (false, null). An ExecutionException gives (false, message). Callers must test first before
     * using second as T, because on failure second is null or a String cast to T.
     */
    public static <T> Pair<Boolean, T> getTaskResult(FutureTask futureTask) {
        try {
            T t = (T) futureTask.get();
            return new Pair<>(true, t);

        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) {
                // cancel(true) interrupts the worker if it is still running, so the abandoned task
                // does not keep going.
                futureTask.cancel(true);
            }
            if (e instanceof InterruptedException) {
                return new Pair<>(false, null);
            } else {
                // the error message takes the place of the result
                return new Pair<>(false, (T) e.getMessage());
            }

        }
    }

    /**
     * Fetches the paper product ids from RetailApi and splits the response with
     * AppUtils.splitToList. It reads none of the outer manager's fields.
     */
    public class FetchSessionTask implements Callable<ArrayList<String>> {

        @Override
        public ArrayList<String> call() {
            return AppUtils.splitToList(RetailApi.getInstance()
                    .getPaperProductIds());
        }
    }

    /**
     * Picks retail or buffet checkout from the presenter's order type. Any other type returns
     * null.
     */
    public class CheckoutTask implements Callable<Pair<PaymentBean, ArrayList<ShoppingBean>>> {

        @Override
        public Pair<PaymentBean, ArrayList<ShoppingBean>> call() {
            // Takes the field's current reference once, and the helpers receive it as carts.
            ArrayList<ShoppingBean> cartItems = CheckoutManager.this.cartItems;
            if (CheckoutManager.this.presenter.getCheckoutType() == OrderType.RETAIL) {
                return getRetailCheckout(cartItems);
            } else if (CheckoutManager.this.presenter.getCheckoutType() == OrderType.BUFFET) {
                return getBuffetCheckout(cartItems);
            }
            // Callers get null for order types other than RETAIL and BUFFET.
            return null;
        }

        /**
         * Builds the product query, requests the quote, parses it into a PaymentBean, copies
         * per-item flags between the response and the cart, then sends analytics and returns the
         * bean paired with the cart.
         */
        private Pair<PaymentBean, ArrayList<ShoppingBean>> getRetailCheckout(ArrayList<ShoppingBean> carts) {
            String productsStr = null;
            // For ids A and B the loop gives "productIds=A&productIds=B". The counter i is
            // compared with size-1 so that no "&" is added after the last id.
            if (CheckoutManager.this.cartItems != null) {
                productsStr = "";
                int i = 0;
                Iterator<ShoppingBean> it = CheckoutManager.this.cartItems.iterator();
                while (it.hasNext()) {
                    ShoppingBean cartItem = it.next();
                    productsStr = productsStr + "productIds=" + cartItem.getProductId();
                    if (i != CheckoutManager.this.cartItems.size() - 1) {
                        productsStr = productsStr + "&";
                    }
                    i++;
                }
            }
            ApiBase retailApi = RetailApi.getInstance();
            Objects.requireNonNull(retailApi);
            new Result<>();
            String checkoutUrl = "https://" + ApiBase.baseUrl + "/api/mobile/retail/4.0/checkout" + "?" + productsStr;
            // with an access token the valid time and token go along as query parameters
            String checkoutInfoStr = NetworkClient.sendRequest(retailApi.hasAccessToken()
                    ? TokenAppender.append(new StringBuilder()
                            .append(ValidTimeAppender.append(new StringBuilder().append(checkoutUrl).append("&validTime=")))
                            .append("&token="))
                    : checkoutUrl, false, NetworkClient.defaultOptions, false, true, 5000);
            PaymentBean retailPaymentBean = null;
            PaymentInfoBean paymentInfoBean = null;
            // A null or empty response skips parsing and leaves both beans null.
            if (checkoutInfoStr != null && !checkoutInfoStr.equals("")) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                // Gson fills the typed PaymentInfoBean in one pass. The JSONObject pass below
                // fills PaymentBean field by field.
                paymentInfoBean = (PaymentInfoBean) gson.fromJson(checkoutInfoStr, PaymentInfoBean.class);
                try {
                    retailPaymentBean = new PaymentBean();
                    JSONObject json = new JSONObject(checkoutInfoStr);
                    // handlerFee and price are read without has() checks, so if either is missing
                    // a JSONException goes to the catch. The price comes as a string: "299"
                    // becomes 299.0f.
                    retailPaymentBean.setHandlerFee(json.getInt("handlerFee"));
                    retailPaymentBean.setPrice(Float.parseFloat(json.getString("price")));
                    ArrayList<AmountInfo> paymentMethodList = new ArrayList();
                    // Optional keys are read only when has() finds them, so an absent key leaves
                    // the bean's default in place.
                    if (json.has("showInvoice")) {
                        retailPaymentBean.setShowInvoice(json.getBoolean("showInvoice"));
                    }
                    if (json.has("balance")) {
                        retailPaymentBean.setBalance(json.getInt("balance"));
                    }
                    // Each array element becomes an AmountInfo whose label is the element's text.
                    // Its amount stays at the default until a fee matches.
                    if (json.has("paymentMethods")) {
                        JSONArray methodJsonArray = json.getJSONArray("paymentMethods");
                        for (int j = 0; j < methodJsonArray.length(); j++) {
                            AmountInfo paymentMethod = new AmountInfo();
                            paymentMethod.label = methodJsonArray.get(j).toString();
                            paymentMethodList.add(paymentMethod);
                        }
                    }
                    // The fee object maps method labels to fee strings. With methods ["A","B"] and
                    // fees {"A":"15"}, A gets 15.0 and B keeps its default. The outer loop runs
                    // once per fee key and repeats the same assignments, so the result equals a
                    // single pass.
                    if (json.has("paymentHandleFees")) {
                        JSONObject paymentHandleFeesJson = json.getJSONObject("paymentHandleFees");
                        Iterator it;
                        for (int j = 0; j < paymentHandleFeesJson.length(); j++) {
                            it = paymentMethodList.iterator();
                            while (it.hasNext()) {
                                AmountInfo method = (AmountInfo) it.next();
                                if (paymentHandleFeesJson.has(method.label)) {
                                    method.amount = Float.parseFloat(paymentHandleFeesJson.getString(method.label));
                                }
                            }
                        }
                        // The method list is attached only inside this branch. A response that has
                        // paymentMethods but no paymentHandleFees leaves the bean's method list
                        // unset.
                        retailPaymentBean.setPaymentMethods(paymentMethodList);
                    }
                    // Products are rebuilt in the server's order, and every field is optional.
                    if (json.has("products")) {
                        JSONArray array = json.getJSONArray("products");
                        ArrayList<ShoppingBean> itemList = new ArrayList();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject productJson = array.getJSONObject(i);
                            ShoppingBean cartBookDetail = new ShoppingBean();
                            if (productJson.has("id")) {
                                cartBookDetail.setProductId(productJson.getString("id"));
                            }
                            if (productJson.has("title")) {
                                cartBookDetail.setTitle(productJson.getString("title"));
                            }
                            if (productJson.has("price")) {
                                cartBookDetail.setPrice(productJson.getString("price"));
                            }
                            if (productJson.has("coverImageUrl")) {
                                cartBookDetail.setCoverImageUrl(productJson.getString("coverImageUrl"));
                            }
                            if (productJson.has("magazineProgram")) {
                                cartBookDetail.setMagazineProgram(productJson.getBoolean("magazineProgram"));
                            }
                            if (productJson.has("type")) {
                                cartBookDetail.setType(productJson.getString("type"));
                            }
                            // Combo fields are converted with toString(), so a numeric id becomes
                            // its decimal text. abstract is read with getString.
                            if (productJson.has("comboProducts")) {
                                JSONArray comboProductArray = productJson.getJSONArray("comboProducts");
                                ArrayList<ComboProductDetail> strComboProductArray = new ArrayList<ComboProductDetail>();
                                for (int j = 0; j < comboProductArray.length(); j++) {
                                    ComboProductDetail comboProductBean = new ComboProductDetail();
                                    JSONObject comboProduct = comboProductArray.getJSONObject(j);
                                    if (comboProduct.has("id")) {
                                        comboProductBean.setId(comboProduct.get("id").toString());
                                    }
                                    if (comboProduct.has("title")) {
                                        comboProductBean.setTitle(comboProduct.get("title").toString());
                                    }
                                    if (comboProduct.has("type")) {
                                        comboProductBean.setType(comboProduct.get("type").toString());
                                    }
                                    if (comboProduct.has("coverImageUrl")) {
                                        comboProductBean.setCoverImageUrl(comboProduct.get("coverImageUrl").toString());
                                    }
                                    if (comboProduct.has("main")) {
                                        comboProductBean.setMain(comboProduct.get("main").toString());
                                    }
                                    if (comboProduct.has("abstract")) {
                                        comboProductBean.setmAbstract(comboProduct.getString("abstract"));
                                    }
                                    strComboProductArray.add(comboProductBean);
                                }
                                cartBookDetail.setComboProducts(strComboProductArray);
                            }
                            itemList.add(cartBookDetail);
                        }
                        retailPaymentBean.setProducts(itemList);
                    }
                    // Coupons are parsed in server order, each with optional fields.
                    if (json.has("coupons")) {
                        ArrayList<CouponBean> couponList = new ArrayList<CouponBean>();
                        JSONArray couponArray = json.getJSONArray("coupons");
                        for (int i = 0; i < couponArray.length(); i++) {
                            JSONObject couponJson = couponArray.getJSONObject(i);
                            CouponBean couponBean = new CouponBean();
                            if (couponJson.has("campaignName")) {
                                // An empty campaign name is replaced with a fixed label, so the UI
                                // never shows a blank name.
                                if (couponJson.getString("campaignName").equals("")) {
                                    couponBean.setCampaignName("禮券");
                                } else {
                                    couponBean.setCampaignName(couponJson.getString("campaignName"));
                                }
                            }
                            if (couponJson.has("endDate")) {
                                couponBean.setEndDate(couponJson.getLong("endDate"));
                            }
                            if (couponJson.has("amount")) {
                                couponBean.setAmount(Float.parseFloat(couponJson.getString("amount")));
                            }
                            if (couponJson.has("code")) {
                                couponBean.setCode(couponJson.getString("code"));
                            }
                            if (couponJson.has("default")) {
                                couponBean.setDefaultCampaign(couponJson.getBoolean("default"));
                            }
                            // campaignEndTime, when present, overwrites any endDate set above,
                            // because both keys go through setEndDate.
                            if (couponJson.has("campaignEndTime")) {
                                couponBean.setEndDate(couponJson.getLong("campaignEndTime"));
                            }
                            couponList.add(couponBean);
                        }
                        retailPaymentBean.setCoupons(couponList);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    BugReportLogger.logException("bookinfo", e2);
                    retailPaymentBean = null;
                }
            }
            CheckoutManager checkoutManager = CheckoutManager.this;
            Context context = checkoutManager.context;
            // The status code and failure flag are static values left by the previous
            // NetworkClient call. They are read here, before the IP lookup below makes another
            // NetworkClient call.
            int statusCode = NetworkClient.statusCode;
            boolean connectionFailed = NetworkClient.connectionFailed;
            // A fresh id for every retail checkout, written to the file log and then sent with the
            // payment status.
            checkoutManager.checkoutUuid = UUID.randomUUID().toString();
            BugReportLogger.logToFileAsync(context, "user", "checkout uuid " + checkoutManager.checkoutUuid);

            // The new instance is discarded. The code then reads the static
            // PreferenceStore.sharedPreferences and checks it for null before each use.
            new PreferenceStore(checkoutManager.context);
            String userIp = "";
            if (PreferenceStore.sharedPreferences != null) {
                userIp = PreferenceStore.sharedPreferences.getString("user_ip", "");
            }
            // resolve and cache the public IP once
            if (userIp.isEmpty()) {
                String api = ApiBase.baseUrl;
                // External lookup with a 3000 ms timeout. An empty reply falls back to
                // DeviceUtils.getIpAddress(true).
                String ip = NetworkClient.doGetWithTimeout("http://whatismyip.akamai.com/", false, 3000);
                if (ip.isEmpty()) {
                    ip = DeviceUtils.getIpAddress(true);
                }
                if (PreferenceStore.sharedPreferences != null) {
                    // Once cached, later checkouts find a non-empty user_ip and skip the lookup.
                    PreferenceUtil.putString2(PreferenceStore.sharedPreferences, "user_ip", ip);
                }
            }
            // Reports step 0 with the captured status code and connection flag. The two empty
            // strings fill the remaining text arguments.
            AnalyticsTracker.getInstance().sendPaymentStatus(context, checkoutManager.checkoutUuid, 0, statusCode, "", "", connectionFailed);

            // From here on the parsed bean and its product and coupon lists are used directly. The
            // server response is therefore expected to carry products and coupons.
            retailPaymentBean.setPaymentInfoBean(paymentInfoBean);
            // Items are paired by index, so the server must list products in cart order and return
            // no more than the cart holds. The magazine flag goes from server to cart. The
            // this-term flag, combo array and main flag go from cart to server product.
            for (int i = 0; i < retailPaymentBean.getProducts().size(); i++) {
                carts.get(i).setMagazineProgram(((ShoppingBean) retailPaymentBean.getProducts().get(i)).isMagazineProgram());
                ((ShoppingBean) retailPaymentBean.getProducts().get(i)).setThisTerm(carts.get(i).isThisTerm());
                ((ShoppingBean) retailPaymentBean.getProducts().get(i)).setStrComboArray(carts.get(i).getStrComboArray());
                ((ShoppingBean) retailPaymentBean.getProducts().get(i)).setMain(carts.get(i).isMain());
            }
            // Every coupon the server returned is marked valid before it is handed to the caller.
            for (CouponBean coupon : retailPaymentBean.getCoupons()) {
                coupon.setValid(true);
            }
            // Analytics use the local cart list, not the server's product list.
            CheckoutManager.sendCheckoutAnalytics(CheckoutManager.this, carts);
            return new Pair<>(retailPaymentBean, carts);
        }

        /**
         * Checks out only the first cart item. Its product id becomes the last path segment of the
         * request URL.
         */
        private Pair<PaymentBean, ArrayList<ShoppingBean>> getBuffetCheckout(ArrayList<ShoppingBean> carts) {
            String productId = CheckoutManager.this.cartItems.get(0).getProductId();
            ShoppingBean checkoutItem = CheckoutManager.this.cartItems.get(0);
            Objects.requireNonNull(PrisaRiaApi.getInstance());
            new Result<>();
            String checkoutUrl = "https://" + ApiBase.baseUrl + "/api/mobile/prisaria/3.0/androidCheckout" + "/" + productId;
            // A plain GET with no token or valid-time parameters, unlike the retail request.
            String checkoutJson = NetworkClient.doGet(checkoutUrl, false);
            PaymentBean paymentBean = null;
            PaymentInfoBean paymentInfoBean = null;
            if (checkoutJson != null && !checkoutJson.equals("")) {
                Gson gson = new GsonBuilder().create();
                paymentInfoBean = (PaymentInfoBean) gson.fromJson(checkoutJson, PaymentInfoBean.class);
                try {
                    paymentBean = new PaymentBean();
                    JSONObject paymentJSON = new JSONObject(checkoutJson);
                    // price is required here too, and a missing key goes to the catch. showInvoice
                    // is forced to true for this order type.
                    paymentBean.setPrice(Float.parseFloat(paymentJSON.getString("price")));
                    ArrayList<AmountInfo> paymentInfoLists = new ArrayList<>();
                    paymentBean.setShowInvoice(true);
                    // The server title is put in front of the item title with a space between
                    // them: "Plan" and "Book" give "Plan Book". checkoutItem is the same object as
                    // the first element of cartItems, so the cart item itself is renamed.
                    checkoutItem.setTitle(paymentJSON.getString("title") + " " + checkoutItem.getTitle());
                    ArrayList<ShoppingBean> productList = new ArrayList<>();
                    // The product list holds that same cart object, not a copy.
                    productList.add(checkoutItem);
                    paymentBean.setProducts(productList);
                    if (paymentJSON.has("paymentMethods")) {
                        JSONArray methodJsonArray = paymentJSON.getJSONArray("paymentMethods");
                        for (int j = 0; j < methodJsonArray.length(); j++) {
                            AmountInfo paymentInfo = new AmountInfo();
                            paymentInfo.label = methodJsonArray.get(j).toString();
                            paymentInfoLists.add(paymentInfo);
                        }
                    }
                    // The same label-to-fee matching as in the retail path. Here too the methods
                    // are attached only when the fee object is present.
                    if (paymentJSON.has("paymentHandleFees")) {
                        JSONObject paymentHandleFeesJson = paymentJSON.getJSONObject("paymentHandleFees");
                        for (int j = 0; j < paymentHandleFeesJson.length(); j++) {
                            for (AmountInfo method : paymentInfoLists) {
                                if (paymentHandleFeesJson.has(method.label)) {
                                    method.amount = Float.parseFloat(paymentHandleFeesJson.getString(method.label));
                                }
                            }
                        }
                        paymentBean.setPaymentMethods(paymentInfoLists);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    BugReportLogger.logException("bookinfo", e3);
                    paymentBean = null;
                }
            }
            // Like the retail path, this dereferences the bean directly. The loop below also needs
            // setPaymentMethods to have run.
            paymentBean.setPaymentInfoBean(paymentInfoBean);
            // Logs each method's label and amount for diagnosis.
            for (AmountInfo amountInfo : paymentBean.getPaymentMethods()) {
                BugReportLogger.logWarning("", "method.getMethodName() = " + amountInfo.label);
                BugReportLogger.logWarning("", "method.getMethodPrice() = " + amountInfo.amount);
            }
            // When carts is null, the bean built above is dropped and null is returned.
            if (carts != null) {
                CheckoutManager.sendCheckoutAnalytics(CheckoutManager.this, carts);
                return new Pair<>(paymentBean, carts);
            }
            return null;
        }

    }

    /**
     * Waits while another retry is in progress, then clears the shared cookie. It makes up to
     * maxRetries login attempts with the stored login type, refreshes the access token after each
     * one, and returns whether COOKIE_STRING ended up set.
     */
    public static class LoginRetryTask implements Callable<Boolean> {

        /**
         * The loop stops when the post-increment counter equals this value. A value below 1 never
         * matches, so attempts continue until one of the success returns is reached.
         */
        public int maxRetries;
        public Context context;
        /**
         * Starts at -1 so that the success check at the top of the first pass cannot fire.
         */
        public int loginStatus = -1;

        public LoginRetryTask(Context context, int maxRetries) {
            this.maxRetries = maxRetries;
            this.context = context;
        }

        @Override
        public Boolean call() {
            // Polls every 500 ms while FacebookLoginHelper.retrying is set, until
            // CommonUtils.isExpired reports that the 20000 ms window from the start has passed.
            long checkStartTimeInMillis = System.currentTimeMillis();
            while (FacebookLoginHelper.retrying && !CommonUtils.isExpired(20000L, checkStartTimeInMillis)) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared so that only a cookie set during this task counts as success.
            BookInfoBean.COOKIE_STRING = null;
            int retryCounter = 0;
            do {
                // After the first pass, this catches a cookie that arrived during the 500 ms pause
                // at the bottom of the loop, provided the last status was 0 or 4.
                if (this.loginStatus == 0 || this.loginStatus == 4) {
                    if (BookInfoBean.COOKIE_STRING != null) {
                        break;
                    }
                }

                // log in again with the stored login type
                FacebookLoginHelper loginService = LoginManager.getInstance().loginService;
                SharedPreferences loginPrefs = loginService.prefs;
                String loginResult = "";
                String loginType = loginPrefs.getString("LoginType", "");
                // Stays -1 when the stored login type matches no branch, or when a branch finds no
                // stored credentials.
                int status = -1;
                // Account login is attempted only when both account and password are stored.
                // Otherwise status stays -1.
                if (loginType.equals("GENERAL") || loginType.equals("LIBRARY") || loginType.equals("NEW_TANWAN_STAR")) {
                    String account = loginService.prefs.getString("daccount", "");
                    String password = loginService.prefs.getString("dpass", "");
                    String libraryId = loginService.prefs.getString("last_login_library_id", "");
                    BugReportLogger.logWarning("", "retryLogin  account = " + account);
                    BugReportLogger.logWarning("", "retryLogin  appId = " + libraryId);
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                        status = loginService.parseLoginResult(ServiceApi.getInstance().accountLogin(account, password, libraryId));
                    }
                } else if (loginType.equals("FACEBOOK")) {
                    // The stored token counts as stale when the SDK's current token is the same
                    // one and has expired. Because of short-circuiting, the login request runs
                    // only when the token is present and not stale, and its parsed status is
                    // assigned inline.
                    String fbToken = loginService.prefs.getString("SP_FBTOKEN", "");
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    boolean staleToken;
                    if (accessToken != null) {
                        String currentToken = accessToken.getToken();
                        boolean sameToken = currentToken != null && currentToken.equals(fbToken);
                        staleToken = accessToken.isExpired() && sameToken;
                    } else {
                        staleToken = false;
                    }
                    if (TextUtils.isEmpty(fbToken) || staleToken
                            || (status = loginService.parseLoginResult(ServiceApi.getInstance().facebookLogin(fbToken))) != 0) {
                        // An empty token, a stale token or a nonzero login status logs out both
                        // the app and the SDK. Status is then set to 999999999, which sends the
                        // flow into the cookie wait below.
                        loginService.logout();
                        com.facebook.login.LoginManager.getInstance().logOut();
                        status = 999999999;
                    }
                } else if (loginType.equals("GOOGLE")) {
                    // Runs only if a Google account is recorded. When the id or email is missing,
                    // the empty loginResult is still passed to parseLoginResult.
                    if (loginService.hasGoogleAccount()) {
                        String googleId = loginService.prefs.getString("GOOGLE_ID", null);
                        String googleEmail = loginService.prefs.getString("GOOGLE_EMAIL", null);
                        String googleName = loginService.prefs.getString("GOOGLE_NAME", null);
                        String googleAppId = loginService.prefs.getString("GOOGLE_APP_ID", null);
                        if (googleId != null && googleEmail != null) {
                            loginResult = ServiceApi.getInstance().googleLogin(googleId, googleEmail, googleName, googleAppId);
                        }
                        status = loginService.parseLoginResult(loginResult);
                    }
                } else if (loginType.equals("WEIBO")) {
                    // Logs in with the stored token and open id. With no token it logs out and
                    // uses the same 999999999 status as the Facebook branch.
                    String weiboToken = loginService.prefs.getString("SP_WEIBOTOKEN", "");
                    String openId = loginService.prefs.getString("openid", "");
                    if (!TextUtils.isEmpty(weiboToken)) {
                        status = loginService.parseLoginResult(ServiceApi.getInstance().weiboLogin(weiboToken, openId));
                    } else {
                        loginService.logout();
                        status = 999999999;
                    }
                } else if (loginType.equals("YAHOO")) {
                    String yahooCookie = loginService.prefs.getString("yahoo_cookie", "");
                    // A stored cookie is copied into COOKIE_STRING with status 0, which satisfies
                    // the success check below straight away.
                    if (!TextUtils.isEmpty(yahooCookie)) {
                        BookInfoBean.COOKIE_STRING = yahooCookie;
                        status = 0;
                    } else {
                        loginService.logout();
                        // Without a cookie the login activity is started and the status is set to
                        // 999999999. The wait loop below then gives that activity up to 60000 ms
                        // to deliver a cookie.
                        loginService.context.startActivity(new Intent(loginService.context, YahooLoginActivity.class));
                        status = 999999999;
                    }
                } else if (loginType.equals("MIN_4G") || loginType.equals("MIN")) {
                    // Both credentials are built from the stored mobile number. The password is
                    // the Base64 encoding of a fixed prefix joined to the number.
                    String mobileNumber = new GtInfoPrefs(loginService.context).getMin();
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        Objects.requireNonNull(ServerApi.getInstance());
                        Integer result;
                        try {
                            String email = mobileNumber + "@mobile.example";
                            String password = Base64Util.encode("80101," + mobileNumber);
                            // The login reply is parsed as an integer. A non-numeric reply or any
                            // exception gives -1.
                            result = Integer.parseInt(ServiceApi.getInstance().login(email, password));
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = -1;
                        }
                        status = result;
                    }
                }
                // Stored on the instance so that the check at the top of the next pass sees this
                // attempt's result.
                this.loginStatus = status;

                // refresh the access token and store it
                Objects.requireNonNull(LoginManager.getInstance().loginService);
                // The token is refreshed after every attempt, whatever the login status. A valid
                // time that is not a number makes Long.parseLong throw, and the exception leaves
                // call().
                Result<AccessTokenBean> tokenResult = ServiceApi.getInstance().getAccessToken();
                boolean isTokenUpdate;
                if (tokenResult.isSuccess()) {
                    AccessTokenBean tokenBean = tokenResult.getResultBean();
                    LoginManager.getInstance().accountInfo.accessToken = tokenResult.getResultBean();
                    CommonBean.setTokenInfo(LoginManager.getInstance().accountInfo.accessToken.getToken(),
                            Long.parseLong(LoginManager.getInstance().accountInfo.accessToken.getValidTime()));
                    SharedPreferences settings = this.context.getSharedPreferences("setting", 0);
                    // Token and valid time are written to the "setting" file by two separate
                    // edit-and-commit steps.
                    settings.edit().putString("accessToken", tokenBean.getToken()).commit();
                    settings.edit().putString("accessToken_time", tokenBean.getValidTime()).commit();
                    isTokenUpdate = true;
                } else {
                    isTokenUpdate = false;
                }

                ErrorLogger.logError("checkoutFastLogin " + this.loginStatus + " isUpdateToken " + isTokenUpdate);
                // Success requires both a status of 0 or 4 and a non-null cookie.
                if (((this.loginStatus == 0 || this.loginStatus == 4) && BookInfoBean.COOKIE_STRING != null)) {
                    return true;
                } else if (this.loginStatus == 999999999) {
                    // wait for the login flow to deliver the cookie
                    long checkStartTime = System.currentTimeMillis();
                    // Polls every 500 ms for a cookie set elsewhere and gives up once 60000 ms
                    // have passed since the wait began.
                    while (BookInfoBean.COOKIE_STRING == null) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (CommonUtils.isExpired(60000L, checkStartTime)) {
                            ErrorLogger.logError("time out!!");
                            break;
                        }
                    }
                    if (BookInfoBean.COOKIE_STRING != null) {
                        return true;
                    }
                }
                // An attempt that did not return counts as one retry. A 500 ms pause follows
                // before the next pass.
                retryCounter++;
                if (retryCounter == this.maxRetries) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (true);
            // The final result depends only on whether a cookie was set, not on the last login
            // status.
            if (BookInfoBean.COOKIE_STRING != null) {
                return true;
            } else {
                return false;
            }
        }
    }
}
