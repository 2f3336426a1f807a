/*
 * Opens a WebView that performs one of three server actions and closes itself when navigation
 * reaches a completion URL. A non-empty produceId extra loads that book's checkout page; otherwise
 * the Subscribe extra (default true) picks between posting a subscribe request with the carrier
 * account and posting an unsubscribe request. Before loading, each path puts the static
 * BookInfoBean.COOKIE_STRING, which a tStarJSId extra can overwrite, into the cookie store for its
 * URL. shouldOverrideUrlLoading detects completion and messages the handler, which shows the
 * loader and two seconds later reloads the session, broadcasts a member-state change and finishes.
 * onDestroy sends a second broadcast each time.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldenor.beans.BookInfoBean;

import app.account.LoginManager;
import app.prisaria.listeners.StringLogHelper;
import app.bookcase6.CarrierManager;
import app.util.BugReportLogger;
import app.util.ProgressDialogHelper;
import app.config.AppPaths;

import org.apache.http.util.EncodingUtils;

/**
 * ViboSubscribeActivity
 * 訂閱頁面
 */
public class ViboSubscribeActivity extends Activity {

	public WebView webView;

	public CookieManager cookieManager;
	public ProgressDialogHelper loadingDialog = new ProgressDialogHelper();

	public boolean subscribe;
	public String produceId = "";
	/**
	 * Set only from the tStarJSId extra; the loading branches use locals of the same name read
	 * from BookInfoBean.
	 */
	public String				cookieString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web);
		webView = (WebView) findViewById(R.id.web);

		loadingDialog.createDialog(this, getResources().getString(R.string.dataloading));
		
		cookieManager = CookieManager.getInstance();

		// Logs only whether JSESSIONID is set, never its value.
		BugReportLogger.logVerbose("vibo", "cookie = " + (BookInfoBean.JSESSIONID != null ? "<hidden>" : "null"));

		// Defaults to true when the extra is absent, so unsubscribing needs an explicit false.
		subscribe = getIntent().getBooleanExtra("Subscribe", true);
		
		if(getIntent().hasExtra("produceId"))
			produceId = getIntent().getStringExtra("produceId");
		

		if(getIntent().hasExtra("tStarJSId"))
		{
			cookieString = getIntent().getStringExtra("tStarJSId");
			StringLogHelper.appendAndLog(new StringBuilder("tStarJsessionId 1 = "), cookieString != null ? "<hidden>" : "null", "");
			
			// Overwrites the app-wide cookie string, so the branches below and later screens see
			// this value.
			BookInfoBean.COOKIE_STRING = cookieString;
		}
		
		StringLogHelper.appendAndLog(new StringBuilder("tStarJsessionId  2= "), cookieString != null ? "<hidden>" : "null", "");
		
		// 設定 WebView
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAppCacheEnabled(true);
		

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				BugReportLogger.logVerbose("vibo", "progress  = " + progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Confirms every page alert at once with no dialog; returning true tells the
				// WebView it was handled.
				result.confirm();
				return true;
			}
		});

		// 訂閱或退訂網址分流
		try 
		{
			// produceId takes priority over the subscribe flag.
			if (produceId.length() > 0) {

				String url ="https://"+ AppPaths.host + "/api/mobile/vibo/1.0/book/" +
						produceId + "/checkout";
				
				// Shadows the field and reads the static value, which already includes any
				// tStarJSId copied above.
				String cookieString = BookInfoBean.COOKIE_STRING;
				
				if (cookieString != null) {
					cookieManager.setCookie(url, cookieString);
					// Flushes the cookie before the load so the request can carry it. Any
					// exception in this block is caught below, and then nothing is loaded.
					CookieSyncManager.getInstance().sync();
				}
				
				BugReportLogger.logVerbose("vibo", "url = " + url);
				webView.loadUrl(url);
				
			} else if (subscribe) {
				final String url = "https://"+ AppPaths.host + "/api/mobile/vibo/1.0/subscribe";
				BugReportLogger.logVerbose("vibo", "url = " + url);
				
				String cookieString = BookInfoBean.COOKIE_STRING;
				if (cookieString != null) {
					cookieManager.setCookie(url, cookieString);
					CookieSyncManager.getInstance().sync();
				}

				BugReportLogger.logWarning("", "ViboAccount.getInstance().getContractId() = "+CarrierManager.getInstance().account);
				
				String imsi = "contractId="+ CarrierManager.getInstance().account;
				// The POST body is a single form field, contractId, set to the carrier account.
				webView.postUrl(url, EncodingUtils.getBytes(imsi, "BASE64"));
				
			} else {
				// 退訂
				String url = "https://" + AppPaths.host + "/api/mobile/vibo/1.0/subscribe?contractId="+ CarrierManager.getInstance().account;
				BugReportLogger.logVerbose("vibo", "url = " + url);
				
				String cookieString = BookInfoBean.COOKIE_STRING;
        
				if (cookieString != null) {
					BugReportLogger.logVerbose("vibo", "cookieString = <hidden>");

					cookieManager.setCookie(url, cookieString);
					CookieSyncManager.getInstance().sync();
				}
				// postUrl can only send POST, so the delete action is carried as a _method=DELETE
				// form field.
				String method = "_method=DELETE";
				webView.postUrl(url, EncodingUtils.getBytes(method, "BASE64"));
				
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		// Set after the load call; navigations from the loaded page go through this client.
		webView.setWebViewClient(webViewClient);
	}

	public WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			BugReportLogger.logVerbose("vibo", "onPageFinished ="	+ url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			BugReportLogger.logVerbose("vibo", "onPageStarted ="+ url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			BugReportLogger.logVerbose("vibo", "shouldOverrideUrlLoading");
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			BugReportLogger.logVerbose("vibo", "shouldOverrideUrlLoading");
			BugReportLogger.logVerbose("vibo", "shouldOverrideUrlLoading ="+ url);

			// An exact match on the result URL, or any URL containing unsubscribe.php, starts the
			// same close sequence.
			if (url.equals("http://www.ebookshop.example/vibo/result")) 
			{

				handler.sendEmptyMessage(0);
				// Message 0 shows the loader now, and message 3 ends the screen after 2000 ms.
				handler.sendEmptyMessageDelayed(3, 2000);
				
			}else if(url.contains("unsubscribe.php"))
			{
				// 退訂成功
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessageDelayed(3, 2000);
			}
			
			// Returns the default decision, so the WebView still loads the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

	};

	/**
	 * Created during field initialisation on the UI thread, so messages run there and can touch
	 * the dialog and finish().
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BugReportLogger.logVerbose("vibo", "progress what = "+ msg.what);
			try {
				
				// Case 0 returns right after showing the loader. Case 3 dismisses it before
				// finishing.
				switch (msg.what) {
				case 0:
					loadingDialog.showDialog();
					return;

				case 1:
					loadingDialog.dismissDialog();
					break;
					
				case 3:
					LoginManager.getInstance().loginService.reloadSession();
					Intent intent = new Intent("action_member_state_change");
					// Sent after the session reload so receivers see the refreshed state.
					sendBroadcast(intent);
					loadingDialog.dismissDialog();
					finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent on every destroy, whether the screen ended through message 3 or the user left it.
		Intent intent = new Intent("t_star_change");
		sendBroadcast(intent);
	}
}
