package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldenor.beans.BookInfoBean;

import app.config.AppPaths;
import dialog.SubscribeDialogs;
import app.prisaria.listeners.StringLogHelper;
import app.account.LoginManager;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.ProgressDialogHelper;

import org.apache.http.util.EncodingUtils;

public class TstarSubscribeActivity extends Activity {
    public WebView web;
    public Context context;
    public ProgressDialogHelper loadingIndicator = new ProgressDialogHelper();
    /**
     * An empty string means no checkout. Only a non-empty id selects the checkout branch in
     * onCreate.
     */
    public String produceId = "";
    public String tStarJsessionId;
    /**
     * Defaults to true when the "Subscribe" extra is absent.
     */
    public boolean subscribeMode;
    public String mobile;
    public CookieManager cookieManager;

    /**
     * Only set from the "subscribeTstarUrl" extra and only loaded in subscribe mode. Without the
     * extra it stays null.
     */
    public String subscribeUrl;

    public SubscribeDialogs subscribeHandler = new SubscribeDialogs();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tstarweb);
        context = this;
        web = (WebView)findViewById(R.id.web);

        loadingIndicator.createDialog(this, this.getResources().getString(R.string.dataloading));

        cookieManager = CookieManager.getInstance();

        BugReportLogger.logVerbose("vibo", "cookie set = " + (BookInfoBean.JSESSIONID != null));

        subscribeMode = getIntent().getBooleanExtra("Subscribe", true);
        if (getIntent().hasExtra("produceId")) {
            produceId = getIntent().getStringExtra("produceId");
        }
        if (getIntent().hasExtra("mobile")) {
            mobile = getIntent().getStringExtra("mobile");
        }
        if (getIntent().hasExtra("subscribeTstarUrl")) {
            subscribeUrl = getIntent().getStringExtra("subscribeTstarUrl");
        }
        if (getIntent().hasExtra("tStarJSId")) {
            tStarJsessionId = getIntent().getStringExtra("tStarJSId");

            StringLogHelper.appendAndLog(new StringBuilder("tStarJsessionId 1 = "), tStarJsessionId != null ? "<hidden>" : "null", "");
            // The passed session id becomes the shared cookie string that is attached to whichever
            // URL onCreate loads below.
            BookInfoBean.COOKIE_STRING = tStarJsessionId;
        }
        StringLogHelper.appendAndLog(new StringBuilder("tStarJsessionId  2= "), tStarJsessionId != null ? "<hidden>" : "null", "");

        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);

        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                BugReportLogger.logVerbose("vibo", "progress  = " + newProgress);
            }

            @Override

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming at once and returning true means page alerts never show a dialog, and
                // the script carries on as if OK were pressed.
                result.confirm();
                return true;
            }
        });

        // Exactly one of three requests is sent: checkout, subscribe or unsubscribe. Exceptions
        // are only printed, so a failure leaves a blank page.
        try {
            if ( produceId.length() > 0 ) {
                // This local variable shadows the subscribeUrl field, which is left unchanged.
                String subscribeUrl = "https://" + AppPaths.serverHost + "/api/mobile/vibo/1.0/book/" + produceId +"/checkout";
                if(BookInfoBean.COOKIE_STRING != null){
                    cookieManager.setCookie(subscribeUrl, BookInfoBean.COOKIE_STRING);
                    // The cookie is set and synced before loading so the first request to that URL
                    // can carry the session.
                    CookieSyncManager.getInstance().sync();
                }
                BugReportLogger.logVerbose("vibo", "url = " + subscribeUrl);
                web.loadUrl(subscribeUrl);

            } else {

                if (subscribeMode ) {

                    if (BookInfoBean.COOKIE_STRING != null) {
                        cookieManager.setCookie(subscribeUrl, BookInfoBean.COOKIE_STRING);
                        CookieSyncManager.getInstance().sync();
                    }
                    web.loadUrl(subscribeUrl);

                } else {
                    String unsubscribeUrl = "https://" + AppPaths.serverHost + "/api/mobile/vibo/1.0/subscribe?" +
                            "mobile=" + mobile;
                    BugReportLogger.logVerbose("tstar", "url = " + unsubscribeUrl);
                    if (BookInfoBean.COOKIE_STRING != null) {
                        BugReportLogger.logVerbose("vibo", "cookieString set");
                        cookieManager.setCookie(unsubscribeUrl, BookInfoBean.COOKIE_STRING);
                        CookieSyncManager.getInstance().sync();
                    }

                    // The request goes as a POST whose form field asks the server to treat it as a
                    // DELETE of the subscription.
                    String postData = "_method=DELETE";
                    web.postUrl(unsubscribeUrl, EncodingUtils.getBytes(postData, "BASE64"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        web.setWebViewClient(webClient);
    }


    public WebViewClient webClient = new WebViewClient(){

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BugReportLogger.logVerbose("vibo", "onPageFinished =" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BugReportLogger.logVerbose("vibo", "onPageStarted =" + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            BugReportLogger.logVerbose("onReceivedSslError", "onReceivedSslError");

            if (!AppPaths.allowedHosts.contains("www.bookstore.example")) {
                super.onReceivedSslError(view, handler, error);
                String subscribeUrl = "https://" + AppPaths.serverHost + "/api/mobile/vibo/1.0/subscribe?" +
                        "mobile=" + mobile;
                String postData = "mobile=" + mobile;
                web.postUrl(subscribeUrl, EncodingUtils.getBytes(postData, "BASE64"));

            } else {
                handler.cancel();
                String subscribeUrl = "https://" + AppPaths.serverHost + "/api/mobile/vibo/1.0/subscribe?" +
                        "mobile=" + mobile;
                String postData = "mobile=" + mobile;
                web.postUrl(subscribeUrl, EncodingUtils.getBytes(postData, "BASE64"));
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            BugReportLogger.logVerbose("vibo", "shouldOverrideUrlLoading");

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BugReportLogger.logVerbose("vibo", "shouldOverrideUrlLoading");
            BugReportLogger.logVerbose("vibo", "shouldOverrideUrlLoading =" + url);
            if (url.startsWith("caldenor://")) {

                web.stopLoading();
                int flag = AppUtils.parseFlag(url);
                subscribeHandler.showSubscribeResult(context, flag, false, new SubscribeDialogs.SubscribeResultCallback(){

                    @Override
                    public void onResult(int resultCode) {
                        finish();
                    }
                });

                // For the listed result URLs, the loading dialog is also shown at once. After 2000
                // ms, MSG_LOGIN_FINISH reloads the session and closes the screen.
                if (url.equals("http://www.bookstore.example/vibo/result") || url.contains("unsubscribe.php")) {
                    messageHandler.sendEmptyMessage(0);
                    messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_FINISH, 2000);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    /**
     * Message code that triggers the session reload and finish. Codes 0 and 1 only show and hide
     * the loading dialog.
     */
    private final static int MSG_LOGIN_FINISH = 3;
    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * during construction, so dialog and finish calls run on the UI thread. Exceptions are caught
     * so a failed dialog or session reload does not crash the activity.
     */
    public Handler messageHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BugReportLogger.logVerbose("vibo", "progress what = " + msg.what);
            try {
                switch (msg.what) {
                    case 0:
                        //start
                        loadingIndicator.showDialog();
                        break;
                    case 1:
                        //stop
                        loadingIndicator.dismissDialog();
                        break;
                    case MSG_LOGIN_FINISH:
                        // The session is reloaded before the broadcast, so receivers such as
                        // TrackDetailActivity's statusReceiver rebind against the updated member
                        // state.
                        LoginManager.getInstance().loginService.reloadSession();
                        Intent intent = new Intent("action_member_state_change");
                        sendBroadcast(intent);
                        loadingIndicator.dismissDialog();
                        finish();
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };


    /**
     * "t_star_change" is broadcast on every destroy, whatever the flow's outcome, after the result
     * dialogs are dismissed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        subscribeHandler.dismissDialogs();
        Intent intent = new Intent("t_star_change");
        sendBroadcast(intent);

    }
}
