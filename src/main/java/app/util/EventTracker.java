/*
 * Sends Google Analytics hits for reading settings, ads, point exchanges, payments and e-commerce
 * steps through one shared Tracker held by a lazily created singleton. sendEvent creates that
 * tracker on its first call with a non-null context. The checkout, purchase, custom-dimension and
 * checkout-option methods use the tracker without creating it, so a sendEvent call must come
 * first. The track* helpers build slash-separated paths, prefix them with a reader name from
 * buildPageTitle and pass them to sendEvent. Whenever FeatureFlags is enabled, the hits get the
 * logged-in user id as custom dimension 1.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.account.LoginManager;
import app.config.FeatureFlags;
import app.util.BugReportLogger;
import app.network.PreferenceStore;
import app.strings.StringHelper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.caldenor.beans.CommonBean;
import com.caldenor.epubreader.epubReaderMVP.FontType;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.network.NetworkClient;

import java.util.Locale;

import org.json.JSONObject;

/**
 * google analytics
 *
 */
public class EventTracker {

    /**
     * Shared singleton that getInstance creates on first use; sendPaymentStatus routes its event
     * through this instance rather than through the receiver.
     */
    public static EventTracker instance = null;

    /**
     * Null until sendEvent first runs with a context; every sending method here, and
     * CrashReportSender, reads this same field.
     */
    public Tracker tracker;

    /**
     * Lazy creation without locking: the first caller builds the instance and later calls return
     * it.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }

        return instance;
    }

    /**
     * Maps the active connection to a label: a no-network text when nothing is connected, WIFI for
     * Wi-Fi, and the radio name for known mobile subtypes. It returns UNKNOWN for anything else or
     * when the lookup throws.
     */
    public static String getNetworkType(Context context){
        String result = "UNKNOWN";

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork == null || !activeNetwork.isConnected()){
                result = "目前無網路";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "WIFI";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                // Example: a mobile connection with subtype NETWORK_TYPE_HSPAP returns "HSPA+"; a
                // subtype not listed here falls to UNKNOWN.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        result = "EDGE";
                        break;

                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        result = "CDMA - 1xRTT";
                        break;

                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        result = "CDMA";
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        result = "CDMA - EvDo rev. 0";
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        result = "CDMA - EvDo rev. A";
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        result = "CDMA - EvDo rev. B";
                        break;

                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        result = "CDMA - eHRPD";
                        break;

                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        result = "iDEN";
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        result = "UMTS";
                        break;

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        result = "GPRS";
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        result = "HSDPA";
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        result = "HSPA";
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        result = "HSPA+";
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        result = "HSUPA";
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = "LTE";
                        break;

                    default:
                        result = "UNKNOWN";

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }

    /**
     * Prefixes pageTitle with a reader name: 1 for EPUB, 2 for PDF, 3 for article pages; any other
     * type leaves the title unprefixed. Example: (2, "設定/亮度") gives "PDF Reader - 設定/亮度".
     */
    public static String buildPageTitle(int type, String pageTitle) {
        StringBuilder builder = new StringBuilder();

        switch (type) {
            case 1:
                builder.append("EPUB Reader - ");
                break;

            case 2:
                builder.append("PDF Reader - ");
                break;

            case 3:
                builder.append("文章內頁 - ");
                break;
        }

        builder.append(pageTitle);

        return builder.toString();
    }

    /**
     * 廣告顯示事件統計
     */
    public void trackAdDisplay(Context context, int adType, boolean isDisplay) {

        // adType values outside 1 to 6 leave the page type empty, and that empty string is what
        // gets joined to the ad-display suffix.
        String pageType = "";

        switch (adType) {
            case 1:
                pageType = "會員中心";
                break;

            case 2:
                pageType = "PDF";
                break;

            case 3:
                pageType = "EPUB";
                break;

            case 4:
                pageType = "設定";
                break;

            case 5:
                pageType = "LaunchAdDialog";
                break;

            case 6:
                pageType = "Digest";
                break;
        }

        String category = "P點";
        String action = StringHelper.concat(pageType, "/顯示廣告");

        // The display flag is sent as the label text "true" or "false".
        sendEvent(context, category, action, String.valueOf(isDisplay));
    }

    /**
     * 自訂閱讀器配色顯示事件統計
     */
    public void trackPageColor(Context context, int type, String category, String action, String pageColorName) {

        String label;

        // Example: pageColorName "sepia" with type 1 gives the event action "EPUB Reader -
        // 字型/頁面配色/sepia"; the caller's action argument becomes the event label.
        StringBuilder builder = new StringBuilder();
        builder.append("字型/頁面配色");
        builder.append("/");
        builder.append(pageColorName);
        label = builder.toString();

        sendEvent(context, category, buildPageTitle(type, label), action);
    }

    /**
     * paymentInfo payment status tracker
     */
    public void sendPaymentStatus(Context context, String txPayId, int paymentStep, int paymentStatus, String paymentMethod, String paymentPubuCallBack, boolean purchaseOrRenew) {

        // The new PreferenceStore is discarded; only the static preferences field is read next,
        // and a null there leaves the IP empty.
        new PreferenceStore(context);

        SharedPreferences userPrefs = PreferenceStore.preferences;

        String userIp = "";

        if (userPrefs != null) {
            userIp = userPrefs.getString("user_ip", "");
        }

        // 1 means not on Wi-Fi, 0 means Wi-Fi.
        int networkType = !DeviceInfo.isWifi(context) ? 1 : 0;

        String userAgent = NetworkClient.buildUserAgent(NetworkClient.getDeviceName());

        String nowLocation = DeviceInfo.getCountry2();

        // If DeviceInfo gives no country, the default locale's country code is used instead.
        if (nowLocation.isEmpty()) {
            nowLocation = Locale.getDefault().getCountry();
        }

        JSONObject statusObj = new JSONObject();

        String eventValue = "";

        // The JSON body is built only when an account is logged in and txPayId is non-null;
        // otherwise the event is still sent, with an empty label.
        if (LoginManager.getInstance().accountInfo != null) {

            if (txPayId != null) {

                String userId = LoginManager.getInstance().accountInfo.userId;

                try {

                    statusObj.put("userId", userId);
                    statusObj.put("traceId", txPayId);
                    statusObj.put("step", paymentStep);
                    statusObj.put("httpStatusCode", paymentStatus);
                    statusObj.put("timeout", purchaseOrRenew);
                    statusObj.put("ip", userIp);
                    statusObj.put("userAgent", userAgent);
                    statusObj.put("networkType", networkType);
                    statusObj.put("locale", nowLocation);

                    // paymentMethod and paymentPubuCallBack are added only when non-empty; a null
                    // one throws, which lands in the catch below.
                    if (!paymentMethod.isEmpty()) {
                        statusObj.put("paymentMethod", paymentMethod);
                    }

                    if (!paymentPubuCallBack.isEmpty()) {
                        statusObj.put("pubuCallback", paymentPubuCallBack);
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                    // On any failure while filling the JSON, the event goes out with an empty
                    // label and the method returns, so it is sent once, not twice.
                    getInstance().sendEvent(context, "SystemStatusTracker", "Payment", eventValue);

                    return;
                }

                // The label is the JSON text of every field put above, e.g.
                // {"userId":"u1","traceId":"T9","step":2,...}.
                eventValue = statusObj.toString();
            }
        }

        getInstance().sendEvent(context, "SystemStatusTracker", "Payment", eventValue);
    }

    /**
     * 自訂亮度事件統計
     */
    public void trackBrightness(Context context, int type, String category, String action) {

        String label;

        // Always the fixed path 設定/亮度, so only the type and the caller's action vary; the action
        // argument is sent as the label.
        StringBuilder builder = new StringBuilder();
        builder.append("設定");
        builder.append("/");
        builder.append("亮度");
        label = builder.toString();

        sendEvent(context, category, buildPageTitle(type, label), action);
    }

    /**
     * 快速兌換交易
     */
    public void trackExchangeConfirm(Context context, boolean fromMall, boolean confirm) {

        String category = "P點";

        String action;

        // The source screen picks the path prefix: P點商城 when coming from the mall, the
        // quick-exchange text otherwise.
        if (fromMall) {
            action = "P點商城";
        } else {
            action = "快速兌換儲值金";
        }

        String label = StringHelper.concat(action, "/兌換/確認");
        // action is reused: the path built from it is sent as the event action, and the confirm
        // choice 確定 or 取消 as the label.
        action = confirm ? "確定" : "取消";
        sendEvent(context, category, label, action);
    }

    /**
     * 自訂朗讀事件統計
     */
    public void trackReadAloud(Context context, int bookType, String category, String action, String pageColorName) {

        String label;

        // Builds 朗讀/ followed by the last string argument, then prefixes it with the reader name
        // for bookType.
        StringBuilder builder = new StringBuilder();
        builder.append("朗讀");
        builder.append("/");
        builder.append(pageColorName);
        label = builder.toString();

        sendEvent(context, category, buildPageTitle(bookType, label), action);
    }


    /**
     * 自訂字型事件統計
     */
    public void trackFontSetting(Context context, int type, String category, String action, FontType fontType) {

        String label;

        StringBuilder builder = new StringBuilder();
        builder.append("設定");
        builder.append("/");
        builder.append("字型設定");
        builder.append("/");
        String fontName = "";
        // Only the system and HUAKANG font types are named; any other FontType, or null, leaves
        // the path ending in a bare slash.
        if (fontType == FontType.SYSTEM_TEXT_FONT) {
            fontName = "系統預設";
        } else if (fontType == FontType.HUAKANG_TEXT_FONT) {
            fontName = "華康明體";
        }
        builder.append(fontName);
        label = builder.toString();

        sendEvent(context, category, buildPageTitle(type, label), action);
    }

    /**
     * 自訂簡繁轉換事件統計
     */
    public void trackTransferSetting(Context context, int type, String category, String action, TranslationOption translationOption) {

        String label;

        StringBuilder builder = new StringBuilder();
        builder.append("設定");
        builder.append("/");
        builder.append("繁簡轉換");
        builder.append("/");
        String transOption = "";
        // Any other TranslationOption, or null, leaves an empty option, so the path ends with
        // 繁簡轉換/.
        if (translationOption == TranslationOption.DONT_TRANSFER) {
            transOption = "不轉換";
        } else if (translationOption == TranslationOption.TRANSFER_ZHS) {
            transOption = "簡體";
        } else if (translationOption == TranslationOption.TRANSFER_ZHT) {
            transOption = "繁體";
        }
        builder.append(transOption);
        label = builder.toString();

        sendEvent(context, category, buildPageTitle(type, label), action);
    }

    /**
     * 自訂字型大小事件統計
     */
    public void trackFontSize(Context context, int type, String category, String action, String fontSizeName) {

        String label;

        // Example: fontSizeName "18" with type 2 gives the action "PDF Reader - 字型/字型大小/18".
        StringBuilder builder = new StringBuilder();
        builder.append("字型");
        builder.append("/");
        builder.append("字型大小");
        builder.append("/");
        builder.append(fontSizeName);
        label = builder.toString();

        sendEvent(context, category, buildPageTitle(type, label), action);
    }

    /**
     * 結帳步驟事件統計
     */
    public void sendCheckout(String pageType, String name, String id, String catgory, Double price, final long itemCount, String metricTwo, String metricThree, String eventValue, String step, String CheckoutOptions) {

        try {

            // The whole body is in one try. A non-numeric step, a null tracker or a missing
            // account with the flag on is printed and the hit is dropped.
            BugReportLogger.initSettings();

            //Google Analytice
            String pageName = name;
            String productId = id;

            String currency = metricTwo;

            String impression = "";

            //add
            if (step.equals("1")) {

                impression = "kGAIPAAdd";
            }
            //移除
            else if (step.equals("2")) {

                impression = "kGAIPARemove";
            }

            // Brand ends as metricThree because it is set after the empty brand; eventValue is
            // sent as the variant.
            Product product = new Product()
                    .setId(productId)
                    .setName(pageName)
                    .setCategory(catgory)
                    .setBrand("")
                    .setPrice(price)
                    .setCouponCode("")
                    .setQuantity(1)
                    .setBrand(metricThree)
                    .setVariant(eventValue);

            // Transaction id and affiliation are both the product id; revenue is the price, with
            // zero tax and shipping.
            ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT)
                    .setTransactionId(productId)
                    .setTransactionAffiliation(productId)
                    .setTransactionRevenue(price)
                    .setTransactionTax(0.0)
                    .setTransactionShipping(0.0)
                    .setTransactionCouponCode("")
                    .setCheckoutOptions(productId)
                    .setCheckoutStep(Integer.parseInt(step))
                    .setCheckoutOptions(CheckoutOptions)
                    ;

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

            // Screen name and currency are set on the shared tracker itself, so they stay in
            // effect for hits sent afterwards by any method, not just this one.
            tracker.setScreenName("checkout:" + pageName);
            tracker.set("&cu", currency);

            if (FeatureFlags.isEnabled()) {
                builder.setCustomDimension(1, LoginManager.getInstance().accountInfo.userId);
            }

            // The same product is added both as a product and as an impression under the list name
            // chosen from step.
            HitBuilders.ScreenViewBuilder productImpression =
                    builder.addProduct(product)
                            .addImpression(
                                    product, impression);

            // setProductAction attaches the checkout action with the step parsed earlier; the hit
            // is a screen view, not an event.
            HitBuilders.ScreenViewBuilder detail = productImpression.setProductAction(productAction);

            tracker.send(detail.build());

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 自訂維度傳送
     *
     * @param screenName : 畫面名稱
     * */
    public synchronized void sendCustomDimension(String screenName, int dimension, String dimensionValue) {

        // Each call sends its hit on a new thread; synchronized only covers starting that thread,
        // not the send itself.
        try {

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    if (tracker != null) {

                        app.prisaria.listeners.StringLogHelper.appendAndLog(new StringBuilder().append("sendCustomDimension screenName = ").append(screenName).append(" , index = ").append(dimension).append(" , value = "), dimensionValue, "GoogleAnalyticsTool");

                        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

                        // A null screenName keeps whatever screen name the tracker already has.
                        if (screenName != null) {
                            tracker.setScreenName(screenName);
                        }

                        // With the flag on, the requested dimension and value are replaced by the
                        // user id as dimension 1, and nothing is sent when no account is logged
                        // in.
                        if (FeatureFlags.isEnabled()) {
                            if (LoginManager.getInstance().accountInfo == null) {
                                return;
                            }
                            builder.setCustomDimension(1, LoginManager.getInstance().accountInfo.userId);
                        } else {
                            builder.setCustomDimension(dimension, dimensionValue);
                        }

                        tracker.send(builder.build());
                    }
                }
            });

            thread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 付款完成事件統計
     */
    public void sendPurchase(String pageType, String name, String id, String catgory, Double price, final long itemCount, String metricTwo, String metricThree, String eventValue, String couponCode) {

        BugReportLogger.initSettings();

        //Google Analytice
        String pageName = name;
        String productId = id;

        String currency = metricTwo;

        String conpon = "";

        // A null coupon code becomes empty, so setCouponCode never gets null.
        if (couponCode == null) {
            conpon = "";
        } else {
            conpon = couponCode;
        }

        Product product = new Product()
                .setId(productId)
                .setName(pageName)
                .setCategory(catgory)
                .setBrand(metricThree)
                .setVariant(eventValue)
                .setPrice(price)
                .setCouponCode(conpon)
                .setQuantity(1);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(productId)
                .setTransactionAffiliation(productId)
                .setTransactionRevenue(price)
                .setTransactionTax(0.0)
                .setTransactionShipping(0.0)
                .setTransactionCouponCode("")
                .setCheckoutOptions(productId)
                ;

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        // Returns quietly when no tracker exists yet. Unlike sendCheckout there is no try, so
        // other exceptions, such as a missing account with the flag on, reach the caller.
        if (tracker == null) {
            return;
        }

        // Screen name is "Buy:" plus the product name, e.g. "Buy:BookA"; it and the currency stay
        // set on the tracker for later hits.
        tracker.setScreenName("Buy:" + pageName);
        tracker.set("&cu", currency);

        if (FeatureFlags.isEnabled()) {
            builder.setCustomDimension(1, LoginManager.getInstance().accountInfo.userId);
        }

        // Unlike sendCheckout, no impression is added, only the product and the purchase action.
        HitBuilders.ScreenViewBuilder productImpression = builder.addProduct(product);

        HitBuilders.ScreenViewBuilder detail = productImpression.setProductAction(productAction);

        tracker.send(detail.build());
    }

    /**
     * 自訂事件統計 (same hit as sendEvent)
     */
    public void logEvent(Context context, String category, String action, String label) {
        sendEvent(context, category, action, label);
    }

    /**
     * 自訂字型事件統計 (same hit as trackFontSetting)
     */
    public void logFontSetting(Context context, int type, String category, String action, FontType fontType) {
        trackFontSetting(context, type, category, action, fontType);
    }

    /**
     * 自訂簡繁轉換事件統計 (same hit as trackTransferSetting)
     */
    public void logTranslationSetting(Context context, int type, String category, String action, TranslationOption translationOption) {
        trackTransferSetting(context, type, category, action, translationOption);
    }

    /**
     * 自訂事件統計
     */
    public void sendEvent(Context context, String category, String action, String label) {

        BugReportLogger.initSettings();

        // A null context skips the hit entirely, even when a tracker already exists.
        if (context != null ) {

            try {

                // First use creates the shared tracker from the app's GoogleAnalytics instance
                // with a fixed property id; later calls reuse it.
                if (tracker == null) {
                    GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
                    boolean releaseVersion = CommonBean.releaseVersion;
                    tracker = ga.newTracker("UA-00000000-0");
                }

                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

                // With the flag on and no logged-in account, this throws and the catch drops the
                // hit.
                if (FeatureFlags.isEnabled()) {
                    eventBuilder.setCustomDimension(1, LoginManager.getInstance().accountInfo.userId);
                }

                // Example: trackBrightness(ctx, 1, "cat", "tap") arrives here as category cat,
                // action "EPUB Reader - 設定/亮度" and label tap.
                tracker.send(eventBuilder.setCategory(category).setAction(action).setLabel(label).build());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * checkout無產品(只有step)
     */
    public void sendCheckoutOptions(String step, String checkoutOption, String category, String action) {

        // Sends a checkout_options action as an event hit, carrying only a step number and option
        // text and no product. A non-numeric step, a null tracker or a flag-on call with no
        // account is caught and the hit is dropped.
        try {

            String sendStep = step;
            String sendCheckoutOptions = checkoutOption;
            String sendCategory = category;
            String sendAction = action;

            BugReportLogger.logWarning("GoogleAnalyticsTool", "sendStep = " + sendStep + " , checkoutOptions = " + sendCheckoutOptions + " , category = " + sendCategory + " , action = " + sendAction);

            ProductAction productAction = new ProductAction("checkout_options")
                    .setCheckoutStep(Integer.parseInt(step))
                    .setCheckoutOptions(sendCheckoutOptions);

            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

            if (FeatureFlags.isEnabled()) {
                eventBuilder.setCustomDimension(1, LoginManager.getInstance().accountInfo.userId);

            }

            HitBuilders.EventBuilder productAdd = eventBuilder.setProductAction(productAction).setCategory(sendCategory).setAction(sendAction);

            tracker.send(productAdd.build());

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
