package com.caldenor.prisaria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.prisaria.base.BasePubuActivity;

import account.ResultListener;
import account.SubscribeManager;
import app.util.AppUtils;
import app.util.BugReportLogger;
import app.util.ProgressDialogHelper;

@SuppressLint("NewApi")
public class CelcomWebSubscribeActivity extends BasePubuActivity {

	public WebView webView;
	public ProgressDialogHelper loader = new ProgressDialogHelper();
	public Context context;
	public String subscribeUrl;
	
	public CookieManager cookieManager;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_celcom_web_subscribe);
		context = CelcomWebSubscribeActivity.this;
		webView = (WebView) findViewById(R.id.web);
		
		cookieManager = CookieManager.getInstance();
		if (getIntent().hasExtra("subscribecelcomurl")) {
			subscribeUrl = getIntent().getStringExtra("subscribecelcomurl");
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBuiltInZoomControls(true);
		settings.setAppCacheEnabled(true);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				BugReportLogger.logVerbose("WebSubscribe", "progress  = " + newProgress);
			}

			// Alerts from the page are swallowed: confirmed without being shown, so the page's script goes on
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				result.confirm();
				return true;
			}

		});

		// A missing extra leaves the field null; this local copy turns that into an empty string,
		// which is passed to showSubscribeResult with no listener and then still loaded.
		String subscribeUrl = this.subscribeUrl;
		if (subscribeUrl == null) {
			subscribeUrl = "";
		}

		if (TextUtils.isEmpty(subscribeUrl)) {
			SubscribeManager.instance.showSubscribeResult(context, subscribeUrl, null);
		}
		
		String COOKIE_STRING = BookInfoBean.COOKIE_STRING;
		// The cookie is set for the subscribe URL only when the shared string exists, and it is
		// synced before the page loads.
		if (COOKIE_STRING != null) {
			cookieManager.setCookie(subscribeUrl, COOKIE_STRING);
			CookieSyncManager.getInstance().sync();
		}
		webView.loadUrl(subscribeUrl);
		webView.setWebViewClient(webViewClient);
	}
	
	public WebViewClient webViewClient  = new WebViewClient(){
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(loader.isDialogShowing()){
				loader.dismissDialog();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Redirects start new pages while the dialog is still up; returning early keeps a
			// single dialog instead of creating another.
			if(loader.isDialogShowing()){
				return;
			}
			loader.createDialog(context, getResources().getString(R.string.dataloading));
			loader.showDialog();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Callback links carry a numeric result code after the scheme
			if (url.startsWith("appcallback://")) {
				webView.stopLoading();
				int code = -1;
				String[] splitStr;
				if (url.startsWith("appcallback://")) {
					splitStr = url.split("://", 2);
					String s = splitStr[1];
					if (AppUtils.isInteger(s)) {
						code = Integer.parseInt(s);
					}
				}
				// Code 4 closes the page
				if (code == 4) {
					finish();
				}else {
					SubscribeManager.instance.showSubscribeResult(context, String.valueOf(code), new ResultListener() {
						@Override
						public void onFinished() {
							finishWithResult(getRootValue(context));							
						}
						@Override
						public void onFailed() {
							finishWithResult(getRootValue(context));
						}
					});
				}
				
				// Returning true keeps the WebView from navigating to the callback link itself.
				return true;
			}			
			return super.shouldOverrideUrlLoading(view, url);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		sendBroadcast(new Intent("t_star_change"));
	}
	
	
	

}
