/*
 * Shows a web page full screen in a WebView. onCreate reads the address from the "SPOT_URL" extra,
 * turns on scripting, zoom and caching, and loads the page, or finishes at once when the extra is
 * absent. Links open in the same view, and the back key steps back through its history before it
 * leaves the activity.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DigestContentSpotWebView extends Activity {

	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		try {

			Intent intent = getIntent();
			String URL = intent.getStringExtra("SPOT_URL");
			if (URL != null && !URL.contains("http") && !URL.contains("https")) {
				URL = "https://" + URL;
			}
			if (URL != null) {

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setAppCacheEnabled(true);
				webView.loadUrl(URL);
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Loading each link here and returning true keeps navigation inside this
						// view instead of handing it to another app.
						view.loadUrl(url);
						return true;
					}
				});

			} else
				finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
