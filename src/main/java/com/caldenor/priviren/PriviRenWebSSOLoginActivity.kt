/*
 * Runs web single sign-on in a full-screen WebView. Cookies are cleared first so no earlier
 * session is carried into the SSO page. The WebView client watches navigations; a URL containing
 * the receive path is not loaded but handed, whole, to a WebSsoTask on a background thread
 * together with a WebSsoResultHandler for this activity. The back key steps through the WebView
 * history before leaving the activity.
 */
package com.caldenor.priviren

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.epub.WebSsoTask
import java.util.concurrent.Executors

class PriviRenWebSSOLoginActivity : Activity() {

	private lateinit var webView: WebView

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val cookieManager = CookieManager.getInstance()
		cookieManager.removeAllCookie()
		webView = WebView(this)
		setContentView(webView)

		webView.settings.javaScriptEnabled = true
		webView.settings.builtInZoomControls = true
		webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
		webView.settings.setAppCacheEnabled(false)
		webView.loadUrl("https://www.ebookstore.example/api/mobile/partner/1.0/sso")
		webView.webViewClient = object : WebViewClient() {
			// The request-based overload delegates to the string overload, so both entry points
			// share one check.
			override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
				return shouldOverrideUrlLoading(view, request.url.toString())
			}

			public override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
				var isRedirect = false
				// A plain substring match, so any URL containing the receive path is intercepted,
				// whatever its host or query.
				if (null != url && url.contains("api/mobile/partner/1.0/receive")) {
					val executor = Executors.newSingleThreadExecutor()
					executor.submit(WebSsoTask(url, WebSsoResultHandler(this@PriviRenWebSSOLoginActivity)))
					executor.shutdown()
					isRedirect = true
				}
				// True stops the WebView from loading the intercepted URL; false lets every other
				// URL load normally.
				return isRedirect
			}
		}
	}

	public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		// Only when the WebView has history does Back step back a page; otherwise default handling
		// closes the activity.
		return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack()
			true
		} else {
			super.onKeyDown(keyCode, event)
		}
	}

	companion object {
		private const val defaultCode = 0
	}
}
