/*
 * Shows a web page in a WebView under a toolbar with back, previous, next and home controls, and
 * routes certain links out of the page. onCreate wires the buttons, configures the WebView with an
 * extended user agent, takes the start URL from the "actionData" extra and loads it with Referer
 * and hideNewsHeader headers. The WebViewClient keeps the arrow icons in step with history, sends
 * product links to BookDetailActivity, defers magazine links through messageHandler and reloads
 * every other link itself with the same headers. A BookDetailActivity result carrying "setroot" is
 * passed up, and this activity then finishes.
 */
package com.caldenor.prisaria;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.network.beans.sub.ActionData;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.prisaria.listeners.StringLogHelper;
import app.prisaria.listeners.WebviewNoopClick;
import app.prisaria.listeners.WebviewBackClick;
import app.prisaria.listeners.WebviewNoOpClickListener;
import app.config.AppPaths;
import app.config.FeatureFlags;
import app.util.BugReportLogger;

public class WebviewActivity extends BasePubuActivity
{
	public static final int DEFAULT_INT = 0;
	/**
	 * Set when a product or magazine link is handled. messageHandler reloads pendingUrl on message
	 * 4 only while this is true.
	 */
	public boolean loadingNewPage;
	/**
	 * Start URL taken from the intent. Links that contain it are left for the WebView to load
	 * itself.
	 */
	public String  mainNewsUrl;
	/**
	 * Stored from a magazine link just before message 4 is sent, and read back by messageHandler.
	 */
	public String  pendingUrl;

	public Toolbar           toolbar;
	public ImageView         closeButton;
	public RelativeLayout    menuButton;
	public RelativeLayout    bookCaseButton;
	public TextView          titleText;
	public RelativeLayout    backButton;
	public RelativeLayout    prePageButton;
	public RelativeLayout    nextPageButton;
	public RelativeLayout    homeButton;
	public ImageView         prePageImage;
	public ImageView         nextPageImage;
	public WebView           webView;
	/**
	 * Sent with every load this activity starts, so later pages carry the start page as Referer
	 * and the hideNewsHeader flag.
	 */
	public Map<String, String> extraHeaders;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_fragment);
		AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
		menuButton = (RelativeLayout) findViewById(R.id.btnMenu);
		menuButton.setVisibility(View.INVISIBLE);
		RelativeLayout searchButton = (RelativeLayout) findViewById(R.id.btnSearch);
		searchButton.setVisibility(View.GONE);
		bookCaseButton = (RelativeLayout) findViewById(R.id.btnBookCase);
		bookCaseButton.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (RelativeLayout) findViewById(com.example.pubushow.R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		EditText SearchKeyword = (EditText) findViewById(R.id.editSearchKeyword);
		closeButton = (ImageView) findViewById(R.id.imgBack);
		closeButton.setImageResource(R.drawable.ic_close_white);
		prePageButton = (RelativeLayout) findViewById(R.id.btnPrePage);
		prePageButton.setVisibility(View.VISIBLE);
		nextPageButton = (RelativeLayout) findViewById(R.id.btnNextPage);
		nextPageButton.setVisibility(View.VISIBLE);
		homeButton = (RelativeLayout) findViewById(R.id.btnHome);
		homeButton.setVisibility(View.VISIBLE);
		prePageImage = (ImageView) findViewById(R.id.imgPrePage);
		nextPageImage = (ImageView) findViewById(R.id.imgNextPage);

		menuButton.setOnClickListener(new WebviewNoopClick(this));

		// A view keeps one click listener, so this replaces the finish() listener set above.
		backButton.setOnClickListener(new WebviewBackClick(this));

		bookCaseButton.setOnClickListener(new WebviewNoOpClickListener(this));

		titleText.setText(R.string.menu_news);
		// This likewise replaces the WebviewNoOpClickListener set just above. The button itself is
		// gone from layout.
		bookCaseButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				WebviewActivity.this.finishWithRootTarget();
			}
		});
		prePageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (webView.canGoBack())
				{
					webView.goBack();
				}
			}
		});
		nextPageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (webView.canGoForward())
				{
					webView.goForward();
				}
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Steps back through history until canGoBack reports false. The button is made
				// invisible right after, though its listener stays set.
				while (webView.canGoBack())
				{
					webView.goBack();
				}
			}
		});
		homeButton.setVisibility(View.INVISIBLE);

		webView = (WebView) findViewById(R.id.webContent);
		WebSettings webSettings = webView.getSettings();
		String ua = AppPaths.userAgentName;
		if (FeatureFlags.isEnabled())
		{
			ua = AppPaths.altUserAgentName;
		}
		// Spaces in manufacturer and model become underscores so the device token stays one word;
		// for example, "Big Co" with "Tab 8" gives device/Big_Co_Tab_8. The brand token ends with
		// nothing after the slash.
		String userAgent =
				ua + " os/android-" + Build.VERSION.RELEASE + " device/" + Build.MANUFACTURER.replace(' ', '_') + "_" + Build.MODEL.replace(' ', '_') + " " + "brand/" + "";
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAppCacheEnabled(true);
		// 5242880 bytes is 5 × 1024 × 1024, a 5 MiB application cache.
		webSettings.setAppCacheMaxSize(5242880L);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// resumeTimers affects JavaScript timers for every WebView in the process, not just this
		// one.
		webView.resumeTimers();
		// The custom agent is appended to the WebView's default agent rather than replacing it.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + userAgent);
		Intent intent = getIntent();
		// Without this extra, mainNewsUrl stays null for the log line, the Referer header and the
		// first load.
		if (intent.hasExtra("actionData"))
		{
			ActionData item = (ActionData)intent.getSerializableExtra("actionData");
			mainNewsUrl = item.getUrl();
			titleText.setText("");
			bookCaseButton.setVisibility(View.GONE);
		}
		StringLogHelper.appendAndLog(new StringBuilder("WebviewActivity mainNewsUrl = "), mainNewsUrl, "");
		// The client is installed before the first load, so its history callback can set the arrow
		// icons from the first page on.
		webView.setWebViewClient(webViewClient);

		extraHeaders = new HashMap<>();
		extraHeaders.put("Referer", mainNewsUrl);
		extraHeaders.put("hideNewsHeader", "true");
		webView.loadUrl(mainNewsUrl, extraHeaders);
		FloatingActionButton fab = (FloatingActionButton) findViewById(com.caldenor.apt.priviren.R.id.fab);
		fab.setVisibility(View.GONE);
		// A received page title replaces the toolbar title; a null title keeps the current text.
		webView.setWebChromeClient(new WebChromeClient()
		{
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				if (title != null)
				{
					titleText.setText(title);
				}
			}
		});
		toolbar.setBackgroundColor(getResources().getColor(R.color.gt_green));
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	public WebViewClient webViewClient = new WebViewClient()
	{
		// Runs on every history change: each arrow shows its white drawable when that step is
		// possible and the not-working drawable otherwise.
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
		{
			super.doUpdateVisitedHistory(view, url, isReload);
			if (WebviewActivity.this.webView.canGoBack())
			{
				prePageImage.setImageResource(R.drawable.ic_chevron_left_white);
			}
			else
			{
				prePageImage.setImageResource(R.drawable.ic_chevron_left_noworking);
			}
			if (WebviewActivity.this.webView.canGoForward())
			{
				nextPageImage.setImageResource(R.drawable.ic_chevron_right_white);
			}
			else
			{
				nextPageImage.setImageResource(R.drawable.ic_chevron_right_noworking);
			}
		}

		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			// Requests containing logout.php, and product-scheme requests, return null here.
			// Product requests also post message 5, which stops the current load. All other
			// requests fall back to the default client.
			if (!url.contains("logout.php"))
			{
				if (url.contains("caldenor://product"))
				{
					url.substring(url.lastIndexOf("/") + 1);
					WebviewActivity.this.messageHandler.sendEmptyMessage(5);
				}
				else
				{
					return super.shouldInterceptRequest(view, url);
				}
			}
			return null;
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			BugReportLogger.logError("", "shouldOverrideUrlLoading url = " + url);
			// pububranchlive links go to an external VIEW intent. If no app can handle one, the
			// failure is logged to file, and the link is still consumed.
			if (url.contains("pububranchlive://"))
			{
				try
				{
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					BugReportLogger.logToFileAsync(WebviewActivity.this.appContext, "user", "ActivityNotFoundException url: " + url);
				}
				return true;
			}
			// Containment, not equality: any URL that includes the start URL as a substring, such
			// as the start URL with a query appended, loads in place.
			if (url.contains(WebviewActivity.this.mainNewsUrl))
			{
				return false;
			}
			// Share links stop the current load and return true, so the WebView never opens them.
			if (url.contains("sharer.php"))
			{
				WebviewActivity.this.webView.stopLoading();
				String[] arrtmp = url.split("&");
				HashMap<String, String> params = new HashMap<>();
				try
				{
					// Takes everything after "?u=" to the end. If "?u=" is absent, indexOf gives
					// -1 and the value starts at index 2 instead.
					params.put("u", url.substring(url.indexOf("?u=") + "?u=".length(), url.length()));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				for (String param : arrtmp)
				{
					// Splits on the first '=' only, so "a=b=c" maps a to "b=c", and a part with no
					// '=' maps to an empty value.
					String[] keyValue = param.split("=", 2);
					params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
				}
				params.keySet();
				try
				{
					String textQuote = URLDecoder.decode(((String)params.get("u")).toString(), "UTF-8");
					String textCatchString = textQuote;
					textCatchString = textCatchString.replace("&display=popup&ref=plugin", "");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return true;
			}
			if ((url.contains("caldenor://product/")) || (url.contains("/periodical/")) || (url.contains("/document/")))
			{
				try
				{
					// The product id is the last path segment: ".../document/123?channelId=5"
					// gives "123?channelId=5", which is cut to "123". Without channelId the
					// segment is parsed as a Long into BookInfoBean. A non-numeric segment throws
					// into the catch, so the detail screen is not opened.
					String productId = url.substring(url.lastIndexOf("/") + 1);
					if (productId.contains("?channelId"))
					{
						productId = productId.substring(0, productId.indexOf("?channelId"));
					}
					else
					{
						BookInfoBean.productId = Long.valueOf(productId);
					}
					WebviewActivity.this.webView.stopLoading();
					BookInfoBean.channelId = "0";
					// The channel runs from the last "channelId=" to the next '&' or to the end,
					// and otherwise stays "0".
					if (url.contains("channelId="))
					{
						// The channel runs to the next '&' or the end of the URL, so
						// "?channelId=5&x=1" yields "5".
						String channelTail = url.substring(url.lastIndexOf("channelId=") + "channelId=".length(), url.length());
						int ampIndex = channelTail.indexOf('&');
						BookInfoBean.channelId = ampIndex >= 0 ? channelTail.substring(0, ampIndex) : channelTail;
					}
					DefaultBean.nowChannel = BookInfoBean.channelId;
					BugReportLogger.logError("", "BookInfoBean.channelId = " + BookInfoBean.channelId);
					// A non-zero channel opens the detail screen with list type 1 and that
					// channel, while channel "0" uses list type 2.
					if (!BookInfoBean.channelId.equals("0"))
					{
						startBookDetail(1, BookInfoBean.channelId, "", productId, "", "", "", "");
					}
					else
					{
						startBookDetail(2, "0", "", productId, "", "", "", "");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				WebviewActivity.this.loadingNewPage = true;
				// Only the custom product scheme is consumed. Periodical and document web links
				// return false, so the WebView loads them as well.
				return url.contains("caldenor://product/");
			}
			// Magazine links stop loading and return false. Once message 4 is handled, the handler
			// stops the load again and reloads pendingUrl with extraHeaders.
			if (url.contains("/magazine/"))
			{
				WebviewActivity.this.webView.stopLoading();
				WebviewActivity.this.messageHandler.sendEmptyMessage(4);
				WebviewActivity.this.pendingUrl = url;
				WebviewActivity.this.loadingNewPage = true;
				return false;
			}
			if (url.equals("caldenor://1001"))
			{
				return true;
			}
			if (url.equals("caldenor://1"))
			{
				// Does the same as onBackPressed: it broadcasts success and closes the screen.
				Intent broadcast = new Intent("finish_shopping_download_books");
				broadcast.putExtra("successful", true);
				WebviewActivity.this.sendBroadcast(broadcast);
				WebviewActivity.this.finish();
				return true;
			}
			// Every other link is reloaded here with extraHeaders and consumed, so the super call
			// below runs only when webView is null.
			if (WebviewActivity.this.webView != null)
			{
				WebviewActivity.this.webView.loadUrl(url, WebviewActivity.this.extraHeaders);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	public Handler messageHandler = new Handler()
	{
		// Message 3 shows a no-preview toast, 4 stops the load and then reloads pendingUrl when
		// loadingNewPage is set, and 5 stops the load. Any other message is only logged.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			BugReportLogger.logWarning("", "handler_openwebpage msg.what = " + msg.what);
			switch (msg.what)
			{
			case 3:
				Toast.makeText(appContext, appContext.getResources().getString(R.string.thisbooknopreview), Toast.LENGTH_LONG).show();
				break;
			case 4:
				try
				{
					BugReportLogger.logWarning("", "handler_openwebpage wvNewspage.stopLoading() ");
					if (webView != null)
					{
						webView.stopLoading();
					}
					BugReportLogger.logWarning("", "handler_openwebpage toLoadingNewPage = " + loadingNewPage);
					if (loadingNewPage)
					{
						BugReportLogger.logWarning("", "handler_openwebpage toLoadingNewPage = " + pendingUrl);
						if (webView != null)
						{
							webView.loadUrl(pendingUrl, extraHeaders);
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				break;
			case 5:
				try
				{
					webView.stopLoading();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		// Back always reports success through the "finish_shopping_download_books" broadcast
		// before closing.
		Intent broadcast = new Intent("finish_shopping_download_books");
		broadcast.putExtra("successful", true);
		sendBroadcast(broadcast);
		finish();
	}

	/**
	 * The channel-name and icon-URL extras are added only when non-empty, so the empty strings
	 * passed from this class never add them. Request code 100 links the result to
	 * onActivityResult.
	 */
	public void startBookDetail(int bookListType, String bookChannelId, String cateId, String bookProductId, String tmpSeries, String tmpMagazineId, String tmpChannelName, String tmpChannelIconUrl)
	{
		Intent intent = new Intent();
		intent.setClass(this, BookDetailActivity.class);
		intent.putExtra("cateId", cateId);
		intent.putExtra("channelId", bookChannelId);
		intent.putExtra("productId", bookProductId);
		intent.putExtra("bookListType", bookListType);
		intent.putExtra("magazineSeries", tmpSeries);
		intent.putExtra("magazineId", tmpMagazineId);
		if (tmpChannelName.length() > 0)
		{
			intent.putExtra("channelName", tmpChannelName);
		}
		if (tmpChannelIconUrl.length() > 0)
		{
			intent.putExtra("channelIconUrl", tmpChannelIconUrl);
		}
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 100 that has a "setroot" extra is handled: the same data
		// is returned to this activity's caller, and this screen finishes.
		if ((resultCode == RESULT_OK) && (requestCode == 100) && (data != null) && (data.hasExtra("setroot")))
		{
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
