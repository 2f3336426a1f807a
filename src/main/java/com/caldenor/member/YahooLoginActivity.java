package com.caldenor.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.ApiBase;
import com.caldenor.beans.BookInfoBean;

/**
 * Yahoo login through the store's web login page. When the page flow returns to the store site
 * with a session cookie, the cookie becomes the request cookie and is returned to the caller as
 * the "yahooCookie" extra (PubuLoginActivity then refreshes the session).
 */
public class YahooLoginActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a page back on the store host after the Yahoo step carries the session.
                if (url == null || !url.contains(ApiBase.host) || url.contains("/yahoo/login")) return;
                String cookie = CookieManager.getInstance().getCookie(url);
                if (TextUtils.isEmpty(cookie) || !cookie.contains("JSESSIONID")) return;
                BookInfoBean.COOKIE_STRING = cookie;
                Intent result = new Intent();
                result.putExtra("yahooCookie", cookie);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        webView.loadUrl("https://" + ApiBase.host + "/yahoo/login");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
