/*
 * Runs a checkout flow inside a WebView and turns what the pages do into purchase outcomes for the
 * app. onCreate reads the order from intent extras, configures the WebView and loads either a URL
 * or raw HTML. The WebView clients report each load and error as a payment event and watch page
 * HTML, alerts and custom-scheme navigations for success, failure or hand-off signals. Success
 * leads to completePurchase, which sends analytics and, through delayed runnables and
 * finishSuccessfully, broadcasts the result, finishes the activity and syncs content in the
 * background. The fields set in onCreate (checkoutType, shoppingBeans, selectedMethod, uuid,
 * paymentMethod) are read by every later step, so onCreate must run first.
 */
package com.caldenor.shopping;

import app.checkout2.CloseDialogListener;
import app.checkout2.ProgressMessageTask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.beans.CommonBean;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;

import app.util.AnalyticsTracker;
import app.util.BrandDetector;
import app.util.BugReportLogger;
import app.util.CategoryManager;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;

import app.crop.PubuDialogBuilder;


import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.account.ContentSyncManager;
import app.account.LoginManager;

import app.access.PurchaseChecker;

import app.network.DomainProvider;

import app.bookcase.BookcaseCache;

import app.config.FeatureFlags;
import app.config.AppPaths;
import app.logging.ErrorLogger;

/**
 * Abstract base for the payment screen. Subclasses only supply the activity that receives
 * go.bookshop.example deep links; everything else is shared.
 */
public abstract class PaymentActivity extends FragmentActivity {
    /**
     * Holds whichever dialog is showing now: the JS alert, the no-network dialog or the
     * purchase-failure dialog. Each new one overwrites the last, and onDestroy dismisses whatever
     * is held here.
     */
    public AlertDialog dialog;
    public WebView webView;
    /**
     * Items being bought. Read by the analytics loops and by the order_resend broadcast. It is
     * left null when the intent has no usable shoppingBeans extra.
     */
    public ArrayList<ShoppingBean> shoppingBeans;
    public CouponBean usingCoupon;
    /**
     * Chooses the completion path: RETAIL, ORDER_RESEND or BUFFET. onCreate defaults it to RETAIL
     * before applying any checkoutType extra.
     */
    public OrderType checkoutType;
    /**
     * Payment id sent with every payment event. While it is null, logPaymentEvent drops all
     * events.
     */
    public String uuid;
    /**
     * Either a URL, if it starts with "http", or an HTML document to render directly. onCreate
     * makes this choice when loading.
     */
    public String htmlData;
    /**
     * Taken from the "selectMothodName" extra and compared by equals against "SPGATEWAY_MMK" and
     * "LINE_PAY". Every such comparison calls a method on it, so it must be set before back,
     * destroy or navigation handling runs.
     */
    public String selectedMethod;
    /**
     * Overlay made visible when a purchase completes or fails, to hide the web page behind it.
     */
    public RelativeLayout loadingErrorLayout;

    public static final int DEFAULT_STATE = 0;
    /**
     * Blocking "authorizing" progress dialog. onCreate creates it, and it is shown only when a
     * page alert carries the waiting message.
     */
    public ProgressDialogHelper loadingHelper = new ProgressDialogHelper();

    /**
     * Posts authorizingRunnable 5 seconds after the authorizing dialog appears.
     */
    public Handler timeoutHandler = new Handler();
    /**
     * Swaps the progress text for a "don't close" message. It goes through runOnUiThread because
     * the text change must happen on the UI thread.
     */
    public Runnable authorizingRunnable = new Runnable() {
        @Override
        public void run() {
            PaymentActivity activity = PaymentActivity.this;
            try {
                activity.runOnUiThread(new ProgressMessageTask(activity,
                        activity.getString(R.string.payment_authorizing_dont_close)));
            } catch (Exception e) {
                ErrorLogger.logMessage("catch exception!!408");
                ErrorLogger.logException(activity, e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Method name reported in payment events. It comes from the "paymentMethod" extra and is
     * separate from selectedMethod, which drives control flow.
     */
    public String paymentMethod;

    /**
     * Makes sure the confirm form is submitted only once per activity. onPageFinished runs for
     * every page, and the form page can finish loading more than once.
     */
    public boolean formSubmitted = false;
    public boolean closeOnBack = false;

    /**
     * Substring that tags a URL as the gateway page. Events for such URLs are logged with stage 2,
     * while URLs containing the app domain use stage 3.
     */
    public String gatewayUrl = "core.spgateway.com/MPG/mpg_gateway";

    public abstract Class<?> getBranchActivityClass();

    /**
     * Resets the page scroll to the top. It is posted 100 ms after each page finishes loading, and
     * the null check covers a run after the WebView is gone.
     */
    public Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (webView == null) {
                return;
            }
            webView.scrollTo(0, 0);
        }
    };
    public Handler scrollHandler = new Handler();

    /**
     * Created only on the UI thread inside completePurchase, so it stays null until a RETAIL or
     * ORDER_RESEND purchase completes. Removal calls check it for null first.
     */
    public Handler downloadHandler = null;

    /**
     * This runnable is used to delay the actual downloading
     */
    public Runnable downloadRunnable = new Runnable() {

        @Override
        public void run() {
            // A fresh single-thread executor is used per run, so the sync runs off the UI thread
            // and does not share a queue with other work.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Finishing is posted to the UI thread right away, so the result broadcast
                    // goes out without waiting for the sync below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentActivity.finishSuccessfully(PaymentActivity.this);
                        }
                    });
                    // Creates the shared sync manager on first use.
                    if (ContentSyncManager.instance == null) {
                        ContentSyncManager.instance = new ContentSyncManager();
                    }
                    // The second and third lists of the result together make up the full bookcase.
                    // For example, lists of 2 and 3 elements store 5 books.
                    final kotlin.Triple<?, ArrayList<ElementDetail>, ArrayList<ElementDetail>> syncResult = ContentSyncManager.instance.sync(PaymentActivity.this, false);
                    // A null result leaves the cached bookcase as it was.
                    if (syncResult != null) {
                        ArrayList<ElementDetail> booksForListPage = new ArrayList<>();
                        booksForListPage.addAll(syncResult.getSecond());
                        booksForListPage.addAll(syncResult.getThird());
                        BookcaseCache.INSTANCE.replaceAllBooks(PaymentActivity.this,
                                booksForListPage);
                    }
                }
            });
            /* If the Executor is left unused, it will continue to keep the JVM program alive. */
            executor.shutdown();
        }
    };
    /**
     * Receives a delayed message 60 seconds after the authorizing alert is confirmed and then
     * shows the no-network dialog.
     */
    public final NetworkErrorHandler networkErrorHandler = new NetworkErrorHandler(this);
    /**
     * Submits the page's confirmForm when onPageFinished finds it in the HTML.
     */
    public final ConfirmFormHandler confirmFormHandler = new ConfirmFormHandler(this);

    /**
     * Keeps only a weak reference to the activity, so a pending delayed message does not keep a
     * destroyed activity alive. Messages are handled on the looper of the thread that created the
     * handler.
     */
    public static class NetworkErrorHandler extends Handler {
        public WeakReference<PaymentActivity> activityRef;

        public NetworkErrorHandler(PaymentActivity activity) {
            super();
            activityRef = new WeakReference<PaymentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity has already been collected, so there is nothing to show the dialog on.
            if (activityRef.get() == null) {
                return;
            }
            PaymentActivity activity = activityRef.get();
            try {
                PubuDialogBuilder builder = new PubuDialogBuilder(activity);
                if (FeatureFlags.isGtMode()) {
                    builder.setMessage(activity.getString(R.string.gt_dialog_nonetwork_title));
                } else {
                    builder.setMessage(activity.getString(R.string.dialog_nonetwork_title));
                }
                builder.setOkButton(activity.getResources().getString(R.string.OK), new CloseDialogListener(activity));
                // Not cancelable, so only the OK button, through CloseDialogListener, closes it.
                builder.setCancelable(false);
                // Stored in the shared field so that onDestroy can dismiss it.
                activity.dialog = builder.show();
            } catch (Exception e) {
                ErrorLogger.logMessage("catch exception!!611");
                ErrorLogger.logException(activity, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the message by running script that submits the form named confirmForm. Going through
     * a message defers the submit until after the HTML callback that detected the form has
     * returned.
     */
    public static class ConfirmFormHandler extends Handler {
        public WeakReference<PaymentActivity> activityRef;

        public ConfirmFormHandler(PaymentActivity activity) {
            super();
            activityRef = new WeakReference<PaymentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            // No callback is given, so the result of the submit script is ignored.
            activityRef.get().webView.evaluateJavascript("document.forms[\"confirmForm\"].submit();", null);
        }
    }

    /**
     * Sends the "purchase finished" broadcast and finishes the activity. Whether that broadcast
     * asks for purchased books to be downloaded depends on checkoutType and selectedMethod. BUFFET
     * never auto-downloads, ORDER_RESEND always does, and any other type does only when
     * PurchaseChecker reports an available product among the items.
     */
    public static void finishSuccessfully(PaymentActivity activity) {
        final OrderType orderResend = OrderType.ORDER_RESEND;

        final ArrayList<ShoppingBean> beans = activity.shoppingBeans;
        boolean shouldAutoDownloadPurchased;
        if (activity.checkoutType == OrderType.BUFFET) {
            shouldAutoDownloadPurchased = false;
        } else if (activity.checkoutType == orderResend) {
            shouldAutoDownloadPurchased = true;
        } else {
            boolean availableProductExist = PurchaseChecker.hasAvailableProducts(beans, activity.getApplicationContext());
            if (availableProductExist) {
                shouldAutoDownloadPurchased = true;
            } else {
                shouldAutoDownloadPurchased = false;
            }
        }
        // MMK payments never take the download path. For example, ORDER_RESEND paid with
        // SPGATEWAY_MMK has shouldAutoDownloadPurchased true, but this flag is false, so the plain
        // finish_shopping broadcast is sent.
        boolean selectMothodNameIsNotMMK = (!activity.selectedMethod.equals("SPGATEWAY_MMK"));
        BugReportLogger.logToFileAsync(activity, "user", "successProcess shouldAutoDownloadPurchased "
                + shouldAutoDownloadPurchased + " selectMothodNameIsNotMMK "
                + selectMothodNameIsNotMMK);
        // Resends carry the item list in an "order_resend" broadcast. Other download cases send
        // "finish_shopping_download_books" without items.
        if (shouldAutoDownloadPurchased && selectMothodNameIsNotMMK) {
            boolean existed = true;
            Intent dispatchIntent;
            if (activity.checkoutType == orderResend) {
                dispatchIntent = new Intent("order_resend");
                dispatchIntent.putExtra("shoppingBeans", activity.shoppingBeans);
            } else {
                dispatchIntent = new Intent("finish_shopping_download_books");
            }
            // The successful extra is true on every path in this method.
            dispatchIntent.putExtra("successful", existed);
            activity.sendBroadcast(dispatchIntent);
            BugReportLogger.logToFileAsync(activity, "user", "successProcess finish ");
            activity.finish();
        } else {
            Intent dispatchIntent = new Intent("finish_shopping");
            dispatchIntent.putExtra("successful", true);
            activity.sendBroadcast(dispatchIntent);
            activity.finish();
            BugReportLogger.logToFileAsync(activity, "user", "successProcess finish ");
        }
    }

    /**
     * Sends one payment-status event to analytics. It does nothing when paymentId or method is
     * null, so events sent before the uuid and paymentMethod extras are read, or when they are
     * missing, are silently dropped.
     */
    public void logPaymentEvent(Context context, int paymentStage, String paymentId, int errorCode,
                                String method, String reportPage, boolean isNoNetwork) {
        if (paymentId == null) {
            return;
        }
        if (method == null) {
            return;
        }
        AnalyticsTracker.getInstance().sendPaymentStatus(
                context,
                paymentId,
                paymentStage,
                errorCode,
                method,
                reportPage,
                isNoNetwork);
    }

    /**
     * With closeOnBack set, back runs the completion flow instead of the default back action.
     */
    @Override
    public void onBackPressed() {
        if (closeOnBack) {
            completePurchase();
        } else {
            super.onBackPressed();
        }
        // This check runs after either branch above. For MMK it always broadcasts success and
        // finishes, even if the default back action has already started finishing.
        if (selectedMethod.equals("SPGATEWAY_MMK")) {
            // Removes pending runnables so that a delayed scroll or download does not run against
            // an activity that is closing.
            scrollHandler.removeCallbacks(scrollToTopRunnable);
            if (downloadHandler != null) {
                downloadHandler.removeCallbacks(downloadRunnable);
            }
            Intent dispatchIntent = new Intent("finish_shopping");
            dispatchIntent.putExtra("successful", true);
            sendBroadcast(dispatchIntent);
            finish();
        }
    }

    /**
     * Completion flow after the page signals success. It shows the overlay, then does the
     * type-specific work on a one-off worker thread. RETAIL and ORDER_RESEND schedule
     * downloadRunnable on the UI thread after 3 seconds. BUFFET refreshes session data and then
     * calls finishSuccessfully. Every type, including one that matches neither branch, then
     * reports purchase analytics.
     */
    public final void completePurchase() {
        try {
            // Wrapped in try so a missing overlay view cannot stop the purchase from completing.
            loadingErrorLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (checkoutType == OrderType.RETAIL || checkoutType == OrderType.ORDER_RESEND) {
                        PaymentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The handler is created inside the UI-thread runnable, so the
                                // delayed download posts to the main looper.
                                downloadHandler = new Handler();
                                downloadHandler.postDelayed(downloadRunnable, 3000L);
                                BugReportLogger.logToFileAsync(PaymentActivity.this, "user", "getGiftAndGoToMyContentAutoDownloadPurchasedBook buysuccessok");
                                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.buysuccessok), Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else if (checkoutType == OrderType.BUFFET) {
                        // This refresh is synchronous, which is why it runs on the worker thread
                        // and the toast and finish are posted back to the UI thread afterwards.
                        LoginManager.getInstance().loginService.refreshSessionDataSync();
                        PaymentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.buysuccessok), Toast.LENGTH_SHORT).show();
                                finishSuccessfully(PaymentActivity.this);
                            }
                        });
                    }
                    // Runs on the worker thread right after the UI work is posted, so it may run
                    // before that UI work does.
                    reportPurchaseAnalytics();
                } catch (Exception e) {
                    ErrorLogger.logMessage("catch exception!!259");
                    ErrorLogger.logException(PaymentActivity.this, e);
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * 在付款完成時回報 tracking code
     */
    public final void reportPurchaseAnalytics() {
        // Sends one purchase event per item with quantity 1 and currency TWD. Each item has its
        // own try, so a bad price or missing category skips only that item. For example, price
        // "120" is sent as 120.0, and a price that cannot be parsed throws NumberFormatException,
        // which is logged. Other checkout types send nothing.
        if (checkoutType == OrderType.RETAIL) {
            for (ShoppingBean shoppingBean : shoppingBeans) {
                try {
                    // Without a coupon, the campaign field is sent as an empty string.
                    String couponCampaignName = "";
                    if (usingCoupon != null) {
                        couponCampaignName = usingCoupon.getCampaignName();
                    }
                    AnalyticsTracker.getInstance().sendPurchase(
                            shoppingBean.getProductId(),
                            shoppingBean.getTitle(),
                            shoppingBean.getProductId(),
                            CategoryManager.getInstance().getCategoryPath(shoppingBean.getCategoryId()),
                            Double.parseDouble(shoppingBean.getPrice()),
                            1L, "TWD", shoppingBean.getPublisher(), shoppingBean.getFileType(),
                            couponCampaignName
                    );
                } catch (Exception e) {
                    ErrorLogger.logMessage("catch exception!!536");
                    ErrorLogger.logException(this, e);
                    e.printStackTrace();
                }
            }
        } else if (checkoutType == OrderType.BUFFET) {
            for (ShoppingBean shoppingBean : shoppingBeans) {
                try {
                    // Subscription items have no category id, so the category becomes the channel
                    // name, a space and the localized word for channel.
                    String categoryPath = shoppingBean.getChannelName() + " " + getString(R.string.channel);
                    AnalyticsTracker.getInstance().sendPurchase(
                            shoppingBean.getProductId(),
                            shoppingBean.getSubscribeProductName(),
                            shoppingBean.getProductId(),
                            categoryPath,
                            Double.parseDouble(shoppingBean.getPrice()),
                            1L, "TWD", shoppingBean.getChannelName(), null, null
                    );
                } catch (Exception e) {
                    ErrorLogger.logMessage("catch exception!!579");
                    ErrorLogger.logException(this, e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shortcut for logPaymentEvent with an empty report page. Page loads and errors use it, while
     * custom-scheme navigations pass their URL as the report page instead.
     */
    public void logPaymentResult(Context context, int paymentStage, String paymentId,
                                 int errorCode, String paymentMethod, boolean isNoNetwork) {
        logPaymentEvent(context, paymentStage, paymentId, errorCode, paymentMethod, "", isNoNetwork);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing the translucent flag and adding the system-bar background flag are both needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (FeatureFlags.isGtMode()) {
            window.setStatusBarColor(getResources().getColor(R.color.gt_status_bar));
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.app_status_bar_orange));
        }

        // All order data comes from intent extras here; nothing is restored from
        // savedInstanceState.
        htmlData = getIntent().getStringExtra("htmlData");
        CheckoutData checkoutData = (CheckoutData) getIntent().getSerializableExtra("checkoutData");
        usingCoupon = (CouponBean) getIntent().getSerializableExtra("usingCoupon");
        uuid = (String) getIntent().getSerializableExtra("uuid");
        paymentMethod = (String) getIntent().getSerializableExtra("paymentMethod");
        usingCoupon = (CouponBean) getIntent().getSerializableExtra("usingCoupon");

        // The field is replaced only when the extra exists and holds a non-null list.
        if (getIntent().hasExtra("shoppingBeans")) {
            ArrayList<ShoppingBean> shoppingBeans = (ArrayList<ShoppingBean>) getIntent().getSerializableExtra("shoppingBeans");
            if (shoppingBeans != null) {
                this.shoppingBeans = shoppingBeans;
            }
        }
        // RETAIL is the default. If a checkoutType extra is present, it replaces the default, even
        // with a null value, in which case no type-specific branch matches later.
        checkoutType = OrderType.RETAIL;
        Intent intent = getIntent();
        if (intent.hasExtra("checkoutType")) {
            checkoutType = (OrderType) intent.getSerializableExtra("checkoutType");
        }
        if (getIntent().hasExtra("selectMothodName")) {
            selectedMethod = getIntent().getStringExtra("selectMothodName");
        }
        // The dialog is created now but shown only later, from the JS alert handler. It cannot be
        // cancelled, so the user cannot dismiss it while authorization is in progress.
        loadingHelper.createDialog(this, getResources().getString(R.string.payment_authorizing));
        loadingHelper.setDialogCancelable(false);

        setContentView(R.layout.payment_web);
        BugReportLogger.logToFileAsync(this, "user", "open PaymentActivity  ");
        webView = (WebView) findViewById(R.id.web);
        // WebView timers are shared by all WebViews in the process, so this resumes them in case
        // another screen paused them.
        webView.resumeTimers();

        loadingErrorLayout = (RelativeLayout) findViewById(R.id.loading_error);
        // Builds a branded agent suffix. For example, a version of 5.0 on Android 13 with maker
        // "Maker X" and model "Phone 7" gives prefix + "5.0 os/android-13 device/Maker_X_Phone_7
        // brand/..." with the detected brand at the end. Spaces in the maker and model become
        // underscores.
        String brandPrefix = FeatureFlags.isGtMode() ? AppPaths.gtUserAgentPrefix : AppPaths.userAgentPrefix;
        String brandedUserAgent = new StringBuilder()
                .append(brandPrefix)
                .append(CommonBean.version)
                .append(" ")
                .append("os/android-")
                .append(Build.VERSION.RELEASE)
                .append(" ")
                .append("device/")
                .append(Build.MANUFACTURER.replace(' ', '_'))
                .append("_")
                .append(Build.MODEL.replace(' ', '_'))
                .append(" ")
                .append("brand/")
                .append(BrandDetector.detectBrand())
                .toString();
        // The combined agent string is written to the log.
        String newUserAgent = webView.getSettings().getUserAgentString() + " " + brandedUserAgent + "  Chrome(in-app)";
        BugReportLogger.logError("", "newUserAgent " + newUserAgent);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Passing null tells WebView to use its default user agent. The same reset is repeated on
        // every URL override.
        webView.getSettings().setUserAgentString(null);
        // The cache is bypassed so payment pages are always fetched fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!webView.getSettings().getLoadWithOverviewMode())
            webView.getSettings().setLoadWithOverviewMode(true);
        if (!webView.getSettings().getUseWideViewPort())
            webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Page alerts are shown as native dialogs. Returning true tells WebView the alert is
        // handled, and the page's script stays blocked until result.confirm() runs on OK.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                dialog = new AlertDialog.Builder(PaymentActivity.this)
                        .setTitle(getResources().getString(R.string.wow))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirmation comes first so the page can continue while the app
                                // starts its own authorization wait.
                                result.confirm();
                                // 顯示授權中訊息
                                if (message.contains("交易可能會花點時間，請稍待")) {
                                    // The fixed waiting message starts the authorizing sequence:
                                    // the progress dialog now, the "don't close" text after 5
                                    // seconds, and the no-network dialog after 60 seconds.
                                    if (loadingHelper != null) {
                                        loadingHelper.showDialog();
                                    }
                                    timeoutHandler.postDelayed(authorizingRunnable, 5000L);
                                    // 逾時啟動機制
                                    networkErrorHandler.sendEmptyMessageDelayed(0, 60000L);
                                }
                            }
                        })
                        .setCancelable(false)
                        .create();
                if (dialog != null) {
                    dialog.show();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // On API levels below 23, page errors are guessed from the title, because the
                // request-based onReceivedError used on newer devices requires API 23.
                if (Build.VERSION.SDK_INT < 23) {
                    if (view.getUrl() == null) {
                        return;
                    }
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        // A title with "404" gives 404 and one with "500" gives 500. If both
                        // appear, 500 wins because its check runs later. A title with only "Error"
                        // is logged as -1.
                        int errorCode = -1;
                        if (title.contains("404")) {
                            errorCode = 404;
                        }
                        if (title.contains("500")) {
                            errorCode = 500;
                        }
                        // One URL can match both the gateway and the app domain, and then it is
                        // logged under both stages.
                        if (view.getUrl().contains(gatewayUrl)) {
                            logPaymentResult(view.getContext(), 2, uuid, errorCode, paymentMethod, false);
                        }
                        if (view.getUrl().contains(DomainProvider.getDomain(view.getContext()))) {
                            logPaymentResult(view.getContext(), 3, uuid, errorCode, paymentMethod, false);
                        }
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Each finished load is logged with status 200 for whichever stage its URL
                    // matches.
                    if (url.contains(gatewayUrl)) {
                        logPaymentResult(view.getContext(), 2, uuid, 200, paymentMethod, false);
                    }
                    if (url.contains(DomainProvider.getDomain(view.getContext()))) {
                        logPaymentResult(view.getContext(), 3, uuid, 200, paymentMethod, false);
                    }

                    BugReportLogger.logVerbose("testOverrideUrl", "onPageFinished url " + url);
                    // The page markup is read back through script so the result page and the
                    // confirm form can be detected. The callback runs later, after onPageFinished
                    // has returned.
                    webView.evaluateJavascript("(function(){return document.getElementsByTagName('html')[0].innerHTML;})();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // 判斷是否交易結束
                                    String html = value;
                                    // Either keyword marks the page as a final result page. Only
                                    // then is the status field inspected.
                                    boolean isMMKTrueFlag = html.contains("結果頁");
                                    boolean isPubuTrueFlag = html.contains("ibookshop://");
                                    boolean hasIllegalBlockSize = html.contains("IllegalBlockSizeException");
                                    // The full page markup is written to the error log on every
                                    // finished load.
                                    BugReportLogger.logError("Acme", "html content is " + html);
                                    if (!isMMKTrueFlag && !isPubuTrueFlag) {
                                        BugReportLogger.logError("Acme", "keyword not found結果頁 or ibookshop://");
                                    } else {
                                        BugReportLogger.logError("Acme", "keyword found結果頁");
                                        // 狀態碼
                                        Message msg = new Message();
                                        if (html.contains("status\" value=\"1\"")) {
                                            msg.what = 0;
                                            reportPurchaseAnalytics();
                                        } else {
                                            msg.what = 1;
                                            ToastUtils.showToast(PaymentActivity.this
                                                    , getResources().getString(R.string.buyfalut)
                                                    , Toast.LENGTH_LONG);
                                            Intent dispatchIntent = new Intent("finish_shopping");
                                            sendBroadcast(dispatchIntent);
                                            finish();
                                        }
                                    }
                                    // submit the confirm form only once
                                    if (html.contains("confirmForm")) {
                                        if (!formSubmitted) {
                                            confirmFormHandler.sendEmptyMessage(0);
                                            formSubmitted = true;
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    ErrorLogger.logMessage("catch exception!!349");
                    ErrorLogger.logException(PaymentActivity.this, e);
                    e.printStackTrace();
                }
                // Scrolls back to the top shortly after each load, so a new page does not keep the
                // previous scroll offset.
                scrollHandler.postDelayed(scrollToTopRunnable, 100L);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Older error callback. Error code -8 is WebViewClient.ERROR_TIMEOUT and is reported
            // as the no-network flag.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (failingUrl.contains(gatewayUrl)) {
                    logPaymentResult(view.getContext(), 2, uuid, errorCode, paymentMethod, errorCode == -8);
                }
                if (failingUrl.contains(DomainProvider.getDomain(view.getContext()))) {
                    logPaymentResult(view.getContext(), 3, uuid, errorCode, paymentMethod, errorCode == -8);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse response) {
                // HTTP error statuses such as 404 or 503 are logged with the response's own status
                // code.
                super.onReceivedHttpError(view, request, response);
                if (request.getUrl() == null) {
                    return;
                }
                String url = request.getUrl().toString();
                if (url.contains(gatewayUrl)) {
                    logPaymentResult(view.getContext(), 2, uuid, response.getStatusCode(), paymentMethod, false);
                }
                if (url.contains(DomainProvider.getDomain(view.getContext()))) {
                    logPaymentResult(view.getContext(), 3, uuid, response.getStatusCode(), paymentMethod, false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // never load pages with invalid certificates
                handler.cancel();
            }

            // Request-based navigations are routed into the string version, so both callbacks
            // share one set of rules.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Resets the agent to the WebView default before every navigation decision.
                webView.getSettings().setUserAgentString(null);

                BugReportLogger.logVerbose("testOverrideUrl", "url " + url);
                if (url == null) {
                    return false;
                }
                // Returning false lets the WebView open this payment-app URL itself.
                if (url.contains("alipays://platformapi/startApp")) {
                    return false;
                }
                // Any of the three fixed bookshop URLs (the http and https order pages and the
                // login page) skips all handling below. They reach the final finish() and return
                // false.
                if (!url.equals("http://www.bookshop.example/order")
                        && !url.equals("https://www.bookshop.example/auth/login")
                        && !url.equals("https://www.bookshop.example/order")) {
                    if (url.startsWith("intent://")) {
                        try {
                            Context context = view.getContext();
                            Intent parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (parsedIntent != null) {
                                parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                parsedIntent.setComponent(null);
                                parsedIntent.setSelector(null);
                                view.stopLoading();
                                // If no activity matches, the link's browser_fallback_url extra is
                                // loaded in this WebView instead.
                                if (context.getPackageManager().resolveActivity(parsedIntent,
                                        PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                    context.startActivity(parsedIntent);
                                    // For LINE_PAY, this screen closes once the external app has
                                    // been launched.
                                    if (selectedMethod.equals("LINE_PAY")) {
                                        finish();
                                    }
                                } else {
                                    view.loadUrl(parsedIntent.getStringExtra("browser_fallback_url"));
                                }
                                return true;
                            }
                        } catch (URISyntaxException e) {
                        }
                        // Reached when the URL cannot be parsed or parses to null. Returning false
                        // leaves the load to the WebView.
                        return false;
                    }
                    if (url.startsWith("acme://")) {
                        logPaymentEvent(view.getContext(), 3, uuid, 200, paymentMethod, url, false);
                    }
                    if (url.equals("acme://1")) {
                        view.stopLoading();
                        completePurchase();
                        return false;
                    }
                    if (url.equals("acme://1001")) {
                        closeOnBack = true;
                        return true;
                    }
                    if (url.equals("acme://0")) {
                        try {
                            loadingErrorLayout.setVisibility(View.VISIBLE);
                            view.stopLoading();
                        } catch (Exception e) {
                            ErrorLogger.logMessage("catch exception!!259");
                            ErrorLogger.logException(PaymentActivity.this, e);
                            e.printStackTrace();
                        }
                        if (loadingHelper != null) {
                            loadingHelper.dismissDialog();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        PubuDialogBuilder builder = new PubuDialogBuilder(PaymentActivity.this);
                        builder.setMessage(getString(R.string.RedirectPurchaseFail));
                        builder.setOkButton(getResources().getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                        });
                        builder.setCancelable(true);
                        // A dialog cannot be shown on an activity that is already finishing, so
                        // the navigation is just consumed in that case.
                        if (isFinishing()) {
                            return true;
                        }
                        dialog = builder.show();
                    } else if (url.contains("go.bookshop.example")) {
                        Intent branchIntent = new Intent(view.getContext(), getBranchActivityClass());
                        branchIntent.putExtra("branch", url);
                        branchIntent.putExtra("branch_force_new_session", true);
                        branchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(branchIntent);
                        finish();
                    } else if (!url.startsWith("http")) {
                        try {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            if (viewIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(viewIntent);
                            } else if (url.toLowerCase().contains("line")) {
                                Uri uri = Uri.parse("market://details?id=jp.naver.line.android");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                if (goToMarket.resolveActivity(getPackageManager()) != null) {
                                    startActivity(goToMarket);
                                }
                            }
                            if (selectedMethod.equals("LINE_PAY")) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Non-http links are always consumed, even when no app could open them.
                        return true;
                    }
                    webView.loadUrl(url);
                    return true;
                }
                // Only the three fixed bookshop URLs reach here. The activity finishes and the
                // WebView is told to load the URL itself.
                finish();
                return false;
            }

            // Request-based error callback, used only on API 23 and higher. Error code -8
            // (ERROR_TIMEOUT) is reported as the no-network flag.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.getUrl() == null) {
                    return;
                }
                String url = request.getUrl().toString();
                if (url != null && url.contains(gatewayUrl) && Build.VERSION.SDK_INT >= 23) {
                    logPaymentResult(view.getContext(), 2, uuid, error.getErrorCode(), paymentMethod,
                            error.getErrorCode() == -8);
                }
                if (url.contains(DomainProvider.getDomain(view.getContext())) && Build.VERSION.SDK_INT >= 23) {
                    logPaymentResult(view.getContext(), 3, uuid, error.getErrorCode(), paymentMethod,
                            error.getErrorCode() == -8);
                }
            }
        });
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, Picture picture) {
            }
        });
        // A value starting with "http" is navigated to. Anything else is rendered as HTML with no
        // base URL, so relative links inside it have nothing to resolve against.
        if (htmlData != null && htmlData.startsWith("http")) { webView.loadUrl(htmlData); } else { webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null); }
    }

    /**
     * Dismisses the held dialog before the window goes away and logs a closing event with stage
     * 999 and code -1. For MMK it also sends the success broadcast, which means MMK always reports
     * success on exit. Finally it cancels the pending scroll and download callbacks, so
     * downloadRunnable cannot finish or sync after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        logPaymentResult(PaymentActivity.this, 999, uuid, -1, paymentMethod, false);
        dialog = null;

        if (selectedMethod.equals("SPGATEWAY_MMK")) {
            Intent dispatchIntent = new Intent("finish_shopping");
            dispatchIntent.putExtra("successful", true);
            sendBroadcast(dispatchIntent);
            finish();
        }

        scrollHandler.removeCallbacks(scrollToTopRunnable);
        if (downloadHandler != null) {
            downloadHandler.removeCallbacks(downloadRunnable);
        }
        super.onDestroy();
    }

}
