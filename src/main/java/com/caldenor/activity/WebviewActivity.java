/*
 * Shows the URL carried by an ActionData intent extra in a WebView, with an app-specific suffix
 * appended to the WebView's default user agent. One header map, holding that first URL as Referer
 * plus a hideNewsHeader flag, is sent with the initial load. The WebViewClient sends the same map
 * again with each link navigation, which it loads in this same WebView instead of leaving it to
 * default handling.
 */
package com.caldenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ActionData;

import java.util.HashMap;

import app.config.AppPaths;
import app.config.FeatureFlags;
import app.logging.ErrorLogger;

public class WebviewActivity extends FragmentActivity {

    public WebView webView;
    public BaseGlobalToolBar toolBar;
    /**
     * Filled once in onCreate and read again by webViewClient, so the Referer stays the first URL
     * for every later navigation.
     */
    public HashMap headers = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_fragment);
        toolBar = (BaseGlobalToolBar) findViewById(R.id.title_bar);
        webView = findViewById(R.id.webContent);
        toolBar.setBtnBackMode("");
        Intent intent = getIntent();
        // Without an actionData extra no URL is read, and the load below uses this initial value.
        String url = "";
        if (intent.hasExtra("actionData")) {
            url = ((ActionData) intent.getSerializableExtra("actionData")).getUrl();
        }
        try {
            String appUserAgent = AppPaths.userAgent;
            // When the feature flag is on, the test agent replaces the regular one as the start of
            // the suffix.
            if(FeatureFlags.isEnabled())  appUserAgent =  AppPaths.testUserAgent;
            // Spaces become underscores so each value stays one user-agent token; for example,
            // manufacturer "Big Maker" and model "X 1" give "device/Big_Maker_X_1".
            appUserAgent += " os/android-" + Build.VERSION.RELEASE
                    + " device/" + Build.MANUFACTURER.replace(' ', '_')
                    + "_" + Build.MODEL.replace(' ', '_')
                    + " brand/"
            ;
            String userAgent = webView.getSettings().getUserAgentString() + " " + appUserAgent;
            webView.getSettings().setUserAgentString(userAgent);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError("catch exception!! WebviewActivity onCreate 79");
            ErrorLogger.logException(this, e);
        }

        headers.put("Referer", url);
        //add for header
        headers.put("hideNewsHeader", "true");
        // loadUrl runs before the settings and webViewClient below are applied to the same
        // WebView.
        webView.loadUrl(url, headers);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAppCacheEnabled(true);
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);//max cache
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.resumeTimers();
        webView.setWebViewClient(webViewClient);
    }

public WebViewClient webViewClient = new WebViewClient() {

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view,url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Each navigation is reloaded here with the shared headers and reported as handled by
        // returning true; super is reached only when webView is null.
        if (webView != null) {
            webView.loadUrl(url, headers);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
};
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
