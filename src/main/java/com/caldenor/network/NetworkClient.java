/*
 * Sends GET, POST, PUT and DELETE requests through HttpURLConnection and returns each reply body
 * as a string, "" when the request fails. Each request first adjusts its URL (token substitution
 * through appendToken or doBaseGet's own token logic, then rewrite), then builds a User-Agent from
 * device, account and locale data, installs a TLS context before https connections, attaches
 * BookInfoBean.COOKIE_STRING when set, and decodes a gzip or plain reply. State shared between
 * calls is static: GET, POST and DELETE copy the last response code into the status fields (-1
 * after an IOException in GET or POST), connectionFailed records a timeout, and cookieManager
 * collects server cookies that syncCookies copies into BookInfoBean after each POST. The
 * short-named methods near the end only forward to doBaseGet, doPostMap, doPost, doPutParams or
 * doDelete.
 */
package com.caldenor.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;

import app.account.LoginManager;
import app.config.AppPaths;
import app.config.FeatureFlags;
import app.network.DomainProvider;
import app.logging.ErrorLogger;
import app.text.StringBuilderUtil;
import app.util.BrandDetector;
import app.util.BugReportLogger;
import app.util.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;

public class NetworkClient {
	/**
	 * Response code of the last GET, POST or DELETE; doPut never writes it, so after a PUT it
	 * still holds the previous request's code.
	 */
	public static int statusCode = 0;
	/** statusCode under the names other callers read; every write sets all of them. */
	public static int responseCode = 0, lastStatus = 0, lastCode = 0;

	/**
	 * Starting re-login budget that doGet and doGetWithTimeout pass to doBaseGet; each re-login in
	 * doBaseGet also decrements this field, so later doGet calls start with a smaller budget.
	 */
	public static int retryCount = 5;
	public static boolean enabled = true;
	/**
	 * Cleared before each GET or POST reads its reply and set only when that request throws
	 * SocketTimeoutException.
	 */
	public static boolean connectionFailed = false;
	/**
	 * Holds the value returned by the last relogin() call made from doBaseGet; -100 until the
	 * first re-login.
	 */
	public static int redirectState = -100;
	/** redirectState under the name the login helper reads and resets. */
	public static int loginState = -100;

	// Allow cookies to be saved
	public static CookieManager cookieManager = new CookieManager();

	/**
	 * Encodes the map with buildQuery, which leaves out the "file" entry; that entry's value goes
	 * to doPost separately as the bitmap path. userAgent is passed on as doPost's body argument
	 * userAgent0. If encoding throws, paramsStr stays null and the post carries no params.
	 */
	public static String doPostMap(String urlStr, Map<String, String> params,
			String userAgent, String contentType) {
		String paramsStr = null;
		String file = null;
		try {
			if (params != null) {
				paramsStr = buildQuery(params);
				file = params.get("file");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doPost(urlStr, paramsStr, file, userAgent, contentType);
	}

	/**
	 * build query string for url params Map.
	 * 
	 * @param params
	 *            param Map.
	 * @return query string.
	 */
	public static String buildQuery(Map<String, String> params)
			throws UnsupportedEncodingException {
		// first keeps "&" only between pairs, so neither a leading nor a trailing separator
		// appears.
		boolean first = true;
		StringBuilder result = new StringBuilder();
		// Pairs follow the map's iteration order; null values and the "file" key are skipped, and
		// both key and value are UTF-8 URL-encoded, so {a="x y", file="p", b=null} becomes
		// "a=x+y".
		for (String key : params.keySet()) {
			String value = params.get(key);
			if (value != null) {
				if (!key.equals("file")) {
					if (first) {
						first = false;
					} else {
						result.append("&");
					}
					result.append(URLEncoder.encode(key, "UTF-8"));
					result.append("=");
					result.append(URLEncoder.encode(value, "UTF-8"));
				}
			}

		}
		return result.toString();
	}

	/**
	 * Returns the URL with the session token filled in, or unchanged when neither case applies;
	 * any exception, including a null url, is printed and the input comes back as given.
	 */
	public static String appendToken(String url) {
		try {
			// The empty placeholder "token=&validTime=0" is replaced with URL_TOKEN only once a
			// token is known.
			if (url.contains("token=&validTime=0")
					&& !CommonBean.token.equals("")) {
				return url.replace("token=&validTime=0",
						CommonBean.URL_TOKEN);
			} else if (CommonBean.retryToken) {
				// Everything from the last "token=" onward is cut off and replaced, so
				// ".../x?a=1&token=old&validTime=5" becomes ".../x?a=1&" followed by URL_TOKEN,
				// and any parameters after the token are lost.
				if (url.contains("token=")) {
					url = url.substring(0,
							url.lastIndexOf("token=")) + CommonBean.URL_TOKEN;
				}
				// The flag is cleared even when the URL has no "token=", so a pending retry
				// affects only the next request that reaches this branch.
				CommonBean.retryToken = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * With the system property backend.host set, a URL on that host is sent over plain http:
	 * "https://<host>" becomes "http://<host>", and the storage buckets' URLs the app builds
	 * ("https://<bucket>.s3.amazonaws.com/<path>") go to "http://<host>/<bucket>/<path>". Other URLs are returned unchanged.
	 */
	public static String rewrite(String url) {
		String host = AppPaths.BACKEND_HOST;
		if (url != null && host != null && url.startsWith("https://" + host)) {
			return "http://" + url.substring("https://".length());
		}
		int bucketEnd = url == null ? -1 : url.indexOf(".s3.amazonaws.com/");
		if (host != null && bucketEnd > 0 && url.startsWith("https://")) {
			return "http://" + host + "/" + url.substring("https://".length(), bucketEnd) + url.substring(bucketEnd + ".s3.amazonaws.com".length());
		}
		return url;
	}

	/**
	 * GET that returns the body, or "" on failure or once the re-login budget is spent.
	 * ignoreLogin also turns off the manual 301/302 handling, retryLimit bounds the re-login
	 * retries, and timeout is only the connect timeout in milliseconds; followRedirect is only
	 * handed on to the recursive call.
	 */
	public static String doBaseGet(String url, boolean ignoreLogin,
			int retryLimit, boolean syncCookie, boolean followRedirect,
			int timeout) {
		String content = "";
		url = rewrite(url);
		// The manager becomes the process-wide default cookie handler with ACCEPT_ALL, so cookies
		// from this and every later connection land in its store for syncCookies.
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);
		try {
			if (url.contains("token=&validTime=0")
					&& !CommonBean.token.equals("")) {
				url = url.replace("token=&validTime=0",
						CommonBean.URL_TOKEN);
			} else {
				// With syncCookie set, replaceTokenInUrl swaps the existing token and validTime
				// values in the query for the current ones; URLs with neither parameter are left
				// alone.
				if (syncCookie) {
					String bookInfoToken = CommonBean.getToken();
					String bookInfoValidTime = String.valueOf(CommonBean
							.getValidTime());
					if (!(TextUtils.isEmpty(bookInfoToken) && TextUtils
							.isEmpty(bookInfoValidTime))) {
						if (url.contains("token=")
								|| url.contains("validTime=")) {
							url = replaceTokenInUrl(url, bookInfoToken,
									String.valueOf(CommonBean
											.getValidTime()));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no token and validTime 0 the placeholders are stripped instead:
		// "x?token=&validTime=0&a=1" becomes "x?&a=1", and "x?token=&b=2&validTime=0" becomes
		// "x?b=2&".
		if (CommonBean.getValidTime() == 0
				&& CommonBean.getToken().equals("")) {
			if (url.contains("token=&validTime=0")) {
				url = url.replace("token=&validTime=0", "");
			} else if (url.contains("validTime=0")) {
				url = url.replace("validTime=0", "");
				if (url.contains("token=&")) {
					url = url.replace("token=&", "");
				}
			}
		}
		URL requestUrl;
		HttpURLConnection urlConnection = null;
		HttpsURLConnection urlsConnection = null;

		String userAgent = null;
		userAgent = NetworkClient.buildUserAgent(getDeviceName());
		try {
			requestUrl = new URL(url);
			if(url.contains("https://")){
				initSslContext();
				urlsConnection = (HttpsURLConnection) requestUrl.openConnection();
				urlConnection = urlsConnection;
				urlsConnection.setRequestMethod("GET");

			}
			else{
				urlConnection = (HttpURLConnection) requestUrl.openConnection();
				urlConnection.setRequestMethod("GET");
			}

			// setFollowRedirects is static and applies to every HttpURLConnection in the process,
			// not just this one.
			HttpURLConnection.setFollowRedirects(true);

			urlConnection.setRequestProperty("Accept-Encoding",
					"gzip, deflate");
			urlConnection.setRequestProperty("User-Agent", userAgent);
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			urlConnection.setRequestProperty("Accept", "*/*");

			connectionFailed = false;
			urlConnection.setConnectTimeout(timeout);

			// Send the cookie if it exists.
			if (BookInfoBean.COOKIE_STRING != null) {
				urlConnection.setRequestProperty("Cookie", BookInfoBean.COOKIE_STRING);
			}
			// Reading a header sends the request, so every request property must be set above this
			// line; the connect() call afterwards has no further effect.
			String contentEncoding = urlConnection.getContentEncoding();
			int responseCode = urlConnection.getResponseCode();
			urlConnection.connect();

			statusCode = NetworkClient.responseCode = lastStatus = lastCode = responseCode;

			// Log in again and retry while retries remain.
			if ((responseCode == 403 || responseCode == 400)
					&& LoginManager.getInstance().hasLoginInfo(null)
					&& !ignoreLogin) {

					// Each retry logs in again and calls back with retryLimit - 1 and syncCookie
					// true, so the fresh token is written into the URL; retryLimit 5 allows up to
					// five re-logins, six requests in all, and at 0 the call returns "".
					if (retryLimit > 0) {
						--retryCount;
						redirectState = loginState = LoginManager.getInstance().loginService.relogin();
						content = doBaseGet(url, ignoreLogin, retryLimit - 1, true, followRedirect, timeout);
					}

			} else if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM))
					&& !ignoreLogin) {

				// url changed. Redirect it.
				String newUrl = urlConnection.getHeaderField("Location");
				// The Location target is fetched through doGet with ignoreLogin true, so the
				// redirected request neither re-logs in nor redirects manually again, and it
				// starts over with the current retryCount.
				content = doGet(newUrl, true);

			} else {

				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
					
					// The whole decompressed body is buffered, then decoded with the platform
					// default charset, whereas the plain branch decodes UTF-8.
					InputStream gzipin = new GZIPInputStream(urlConnection.getInputStream());
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					byte[] buf = new byte[2048];
					int length = 0;
					
					while ((length = gzipin.read(buf)) != -1) {
						bao.write(buf, 0, length);
					}
					bao.close();
					byte[] result = bao.toByteArray();
					bao.close();
					content = new String(result.clone());
					
				} else {
					
					InputStream inputStream = urlConnection.getInputStream();
					BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
					StringBuilder total = new StringBuilder();
					String line;
					// readLine drops line terminators, so a multi-line body is returned with its
					// lines joined together.
					while ((line = r.readLine()) != null) {
						total.append(line);
					}
					r.close();
					inputStream.close();
					content = total.toString();

				}

			}
		} catch (SocketTimeoutException et) {
			// A timeout before the response code was read leaves the status fields at the previous
			// request's value.
			connectionFailed = true;
			et.printStackTrace();

		} catch (IOException e) {
			BugReportLogger.logToFileAsync(
					DeviceInfo.appContext,
					"user",
					"NewConnector status " + statusCode
							+ " get IOException ");
			ErrorLogger.log("catch exception NewConnector status "
							+ statusCode + " get IOException ");
			ErrorLogger.logException(null, e);
			BugReportLogger.logVerbose("testDoGet", "doBaseGet "
					+ e.toString());
			e.printStackTrace();
			// This also catches getInputStream failing on error replies not handled above, such as
			// 404 or 500, so the code recorded a moment ago is overwritten with -1.
			statusCode = responseCode = lastStatus = lastCode = -1;
		} finally {
			// For https urlsConnection and urlConnection are the same object, so either branch
			// disconnects the one connection.
			if (urlConnection != null) {
				if(url.contains("https://"))
					urlsConnection.disconnect();
				else
					urlConnection.disconnect();
			}
		}

		return content;
	}

	/**
	 * Sends a DELETE with the encoded params as its body and returns the reply, or "" when
	 * anything throws; if encoding fails, paramsStr is null and no body is written.
	 */
	public static String doDelete(String url, List<NameValuePair> params) {
		URL requestUrl;
		HttpURLConnection urlConnection = null;
		String paramsStr = null;
		try {
			if (params != null) {
				paramsStr = encodeParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String output = "";
		BugReportLogger.logError("NetWork",
				"--------------------------------------------------------");
		BugReportLogger.logError("NetWork",
				"doDelete Url: " + url);
		// The URL is logged as passed in, before token substitution and rewrite.
		url = rewrite(appendToken(url));
		String userAgent = null;
		userAgent = NetworkClient.buildUserAgent(getDeviceName());
		try {
			requestUrl = new URL(url.trim());
			urlConnection = (HttpURLConnection) requestUrl.openConnection();
			HttpURLConnection.setFollowRedirects(true);
			if (url.contains("https://")) {
				initSslContext();
				urlConnection = (javax.net.ssl.HttpsURLConnection) requestUrl
						.openConnection();
				urlConnection.setRequestMethod("DELETE");
			} else {
				urlConnection = (HttpURLConnection) requestUrl.openConnection();
				urlConnection.setRequestMethod("DELETE");
			}

			urlConnection.setRequestProperty("Accept-Encoding",
					"gzip, deflate");
			urlConnection.setRequestProperty("User-Agent", userAgent);

			BugReportLogger.logWarning("", "BookInfoBean.COOKIE_STRING set: " + (BookInfoBean.COOKIE_STRING != null));

			// Send the cookie.
			if (BookInfoBean.COOKIE_STRING != null) {
				urlConnection.setRequestProperty("Cookie", BookInfoBean.COOKIE_STRING);
			}

			// A failure while writing the body is printed only, so the response is still read.
			urlConnection.setDoOutput(true);
			try {
				DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
				if (paramsStr != null) {
					dos.writeBytes(paramsStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String contentEncoding = urlConnection.getContentEncoding();
			// The status fields are set here, but neither catch below resets them to -1.
			statusCode = responseCode = lastStatus = lastCode = urlConnection.getResponseCode();
			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				GZIPInputStream gzipin = new GZIPInputStream(
						urlConnection.getInputStream());
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				int length = 0;
				while ((length = gzipin.read(buf)) != -1) {
					bao.write(buf, 0, length);
				}
				bao.close();
				byte[] result = bao.toByteArray();
				output = new String(result);
			} else {
				InputStream inStream = new BufferedInputStream(
						urlConnection.getInputStream());
				output = readUtf8(inStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				if (url.contains("https://")) {
					urlConnection.disconnect();
				} else {
					urlConnection.disconnect();
				}

			}
		}
		BugReportLogger.logError("NetWork",
				"doDelete result: " + output);
		return output;
	}

	/**
	 * http get function. parameters append to url.
	 * 
	 * @param url
	 *            get url.
	 * @return output info from server.
	 */
	public static String doGet(String url, boolean allowRedirect) {
		// allowRedirect is passed as ignoreLogin, so true turns off both re-login on 400/403 and
		// the manual 301/302 handling; the connect timeout is 30 seconds.
		return doBaseGet(url, allowRedirect, NetworkClient.retryCount, true, true, 30000);
	}

	/**
	 * As doGet, with the caller's connect timeout in milliseconds.
	 */
	public static String doGetWithTimeout(String url, boolean allowRedirect,
			int timeout) {
		return doBaseGet(url, allowRedirect, NetworkClient.retryCount, true, true,
				timeout);
	}

	/**
	 * http post function. params append to http body.
	 * 
	 * @param url12
	 *            url string for HttpURLConnection.
	 * @param params
	 *            params string for body, sent when userAgent0 is empty.
	 * @param userAgent0
	 *            body sent as UTF-8 when not empty.
	 * @return post result string.
	 */
	public static String doPost(String url12, String params, String file,
			String userAgent0, String contentType) {

		HttpURLConnection urlConnection = null;
		// Cookies are not synced when the resource is not found
		boolean syncAfterConnect = true;

		String output = "";

		BugReportLogger.logError("NetWork",
				"--------------------------------------------------------");
		BugReportLogger.logError("NetWork",
				"doPost Url: " + url12);
		// The logged URL is the one passed in, before token substitution and rewrite.
		url12 = rewrite(appendToken(url12));

		String userAgent = NetworkClient.buildUserAgent(getDeviceName());
		BugReportLogger.logError("NetWork",
				"doPost userAgent: " + userAgent);

		try {
			// Only the handler is installed here; the policy is ACCEPT_ALL only after doBaseGet
			// has set it, otherwise CookieManager's default ACCEPT_ORIGINAL_SERVER applies.
			CookieHandler.setDefault(cookieManager);
			URL resourceUrl;
			resourceUrl = new URL(url12);

			if (url12.contains("https://")) {
				initSslContext();
				urlConnection = (javax.net.ssl.HttpsURLConnection) resourceUrl.openConnection();
				urlConnection.setRequestMethod("POST");
			} else {
				urlConnection = (HttpURLConnection) resourceUrl.openConnection();
				urlConnection.setRequestMethod("POST");
			}

			HttpURLConnection.setFollowRedirects(true);
			urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			urlConnection.setRequestProperty("User-Agent", userAgent);

			connectionFailed = false;
			urlConnection.setConnectTimeout(30000);

			if (contentType.equals("multipart/form-data;charset=UTF-8")) {
				urlConnection.setRequestProperty("Content-Type", contentType);
			} else {
				urlConnection.setRequestProperty("Content-Type", contentType);
			}
			urlConnection.setRequestProperty("Accept", "*/*");

			urlConnection.setUseCaches(true);

			// Send the post (the params are written below when there is no body).
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);

			// Send the cookie.
			if (BookInfoBean.COOKIE_STRING != null) {
				urlConnection.setRequestProperty("Cookie", BookInfoBean.COOKIE_STRING);
			}

			// dos and the os below write to the connection's one request body.
			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());

			// Write the body, or the params if there is no body.
			OutputStream os = null;
			// A non-empty userAgent0 is sent as UTF-8 and params are then ignored; a null
			// userAgent0 throws NullPointerException, which none of the catches below handle, so
			// it reaches the caller.
			if (userAgent0.length() > 0) {
				os = urlConnection.getOutputStream();
				os.write(userAgent0.getBytes("UTF-8"));
				os.close();
			} else if (params != null) {
				// writeBytes keeps only the low eight bits of each char, which is enough for
				// URL-encoded params.
				dos.writeBytes(params);
			}

			// The part header uses the boundary "*****", then one byte per pixel follows in
			// row-major order (index j * width + i): bit 7 of the pixel's lowest byte, the blue
			// channel, shifted down to 0 or 1; a pixel 0xFF336699 has blue 0x99, so it yields 1.
			// If the file cannot be decoded, the resulting exception is printed and the body keeps
			// what was already written.
			if (contentType.equals("multipart/form-data;charset=UTF-8")) {
				if (file != null) {
					try {
						dos.writeBytes("--*****\r\n");
						dos.writeBytes("Content-Disposition: form-data; name=\"bitmap\";filename=\"bitmap.bmp\"\r\n");
						dos.writeBytes("\r\n");
						Bitmap bitmap = BitmapFactory.decodeFile(file);
						byte[] pixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
						for (int i = 0; i < bitmap.getWidth(); i++) {
							for (int j = 0; j < bitmap.getHeight(); j++) {
								pixels[j * bitmap.getWidth() + i] = (byte) ((bitmap.getPixel(i, j) & 0x80) >> 7);
							}
						}
						dos.write(pixels);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			dos.flush();
			dos.close();

			String contentEncoding = urlConnection.getContentEncoding();
			int responseCode = urlConnection.getResponseCode();
			statusCode = NetworkClient.responseCode = lastStatus = lastCode = responseCode;

			// Redirect
			if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == 307) {
				// get redirect url from "location" header field
				String newUrl = urlConnection.getHeaderField("Location");
				output = doPost(newUrl, params, file, userAgent0, contentType);

			} else {
				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
					GZIPInputStream gzipin = new GZIPInputStream(urlConnection.getInputStream());
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					byte[] buf = new byte[2048];
					int length = 0;
					while ((length = gzipin.read(buf)) != -1) {
						bao.write(buf, 0, length);
					}
					bao.close();
					byte[] result = bao.toByteArray();
					// Decoded with the platform default charset, unlike readUtf8 in the plain
					// branch.
					output = new String(result);
				} else {
					InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
					output = readUtf8(inputStream);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// getInputStream throws FileNotFoundException for replies such as 404, and cookies are
			// then not copied into BookInfoBean; the status fields keep the code read above.
			syncAfterConnect = false;
		} catch (SocketTimeoutException et) {
			connectionFailed = true;
			et.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ErrorLogger.log("catch exception NewConnector status " + statusCode + " get IOException ");
			ErrorLogger.logException(null, e);
			statusCode = responseCode = lastStatus = lastCode = -1;
		} finally {
			if (urlConnection != null) {
				if (syncAfterConnect) {
					// Copies JSESSIONID from the store into BookInfoBean so later requests send
					// it; this runs after timeouts and other IOExceptions too.
					syncCookies();
				}
				if (url12.contains("https://")) {
					urlConnection.disconnect();
				}
				else{
					urlConnection.disconnect();
				}
			}
		}

		return output;
	}

	public static String doPutParams(String url, List<NameValuePair> params,
			String userAgent, String contentType) {
		// If encoding fails or params is null, paramsStr is null, and doPut writing it (an empty
		// userAgent) throws NullPointerException, which doPut does not catch.
		String paramsStr = null;
		try {
			if (params != null) {
				paramsStr = encodeParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doPut(url, paramsStr, userAgent, contentType);
	}

	/**
	 * Make a HTTP PUT request to an Url.
	 *
	 * @param urlStr12
	 *            Url to make a HTTP PUT request
	 * @param params
	 *            Parameters to send through HTTP PUT when bookName is empty
	 * @param bookName
	 *            Body to send through HTTP PUT when not empty
	 * @param operation
	 *            Content-Type of the request
	 * @return Content got from server
	 */
	public static String doPut(String urlStr12, String params,
			String bookName, String operation) {
		// PUT that returns the reply, or "" on IOException; unlike the other methods it never
		// touches statusCode, connectionFailed or the cookie store.
		String output = "";

		BugReportLogger.logError("NetWork",
				"--------------------------------------------------------");
		BugReportLogger.logError("NetWork",
				"doPut Url: " + urlStr12);
		urlStr12 = rewrite(appendToken(urlStr12));

		String userAgent = NetworkClient.buildUserAgent(getDeviceName());
		HttpURLConnection urlConnection = null;
		URL resourceUrl;
		try {
			resourceUrl = new URL(urlStr12);
			urlConnection = (HttpURLConnection) resourceUrl.openConnection();
			HttpURLConnection.setFollowRedirects(true);
			if (urlStr12.contains("https://")) {
				initSslContext();
				urlConnection = (javax.net.ssl.HttpsURLConnection) resourceUrl.openConnection();
				((HttpsURLConnection) urlConnection).setRequestMethod("PUT");
			}
			else{
				urlConnection = (HttpURLConnection) resourceUrl.openConnection();
				urlConnection.setRequestMethod("PUT");

			}
			urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			urlConnection.setRequestProperty("User-Agent", userAgent);
			urlConnection.setRequestProperty("Content-Type", operation);
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			// Send the cookie.
			if (BookInfoBean.COOKIE_STRING != null) {
				urlConnection.setRequestProperty("Cookie", BookInfoBean.COOKIE_STRING);
			}

			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
			// bookName, when non-empty, is the body and params is ignored; writeBytes keeps only
			// the low eight bits of each char, so non-ASCII text does not arrive as UTF-8.
			if (bookName.length() > 0) {
				dos.writeBytes(bookName);
			} else {
				dos.writeBytes(params);
			}

			dos.flush();
			dos.close();

			String contentEncoding = urlConnection.getContentEncoding();
			// Reading the code forces the request to complete; the value is discarded.
			urlConnection.getResponseCode();

			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				GZIPInputStream gzipin = new GZIPInputStream(
						urlConnection.getInputStream());
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				int length = 0;
				while ((length = gzipin.read(buf)) != -1) {
					bao.write(buf, 0, length);
				}
				bao.close();
				byte[] result = bao.toByteArray();
				output = new String(result);
			} else {
				InputStream inputStream = new BufferedInputStream(
						urlConnection.getInputStream());
				output = readUtf8(inputStream);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				if(urlStr12.contains("https://"))
					((HttpsURLConnection)urlConnection).disconnect();
				else
					urlConnection.disconnect();
			}
		}
		BugReportLogger.logError("NetWork",
				"doPut result: " + output);
		return output;
	}

	/** Retry budget handed to sendRequest by callers that pass the default options. */
	public static int defaultOptions = 5;

	// Short names used by callers: GET, form POST, PUT, DELETE.
	public static String get(String url, boolean allowRedirect) {
		// Every one-argument GET alias below ends in doGet, so allowRedirect means ignoreLogin
		// there.
		return doGet(url, allowRedirect);
	}

	public static String httpGet(String url, boolean allowRedirect) {
		return doGet(url, allowRedirect);
	}

	public static String getResponse(String url, boolean allowRedirect) {
		return doGet(url, allowRedirect);
	}

	public static String sendRequest(String url, boolean allowRedirect) {
		return doGet(url, allowRedirect);
	}

	/**
	 * Passes every option to doBaseGet unchanged.
	 */
	public static String sendRequest(String url, boolean ignoreLogin, int retryLimit,
			boolean syncCookie, boolean followRedirect, int timeout) {
		return doBaseGet(url, ignoreLogin, retryLimit, syncCookie, followRedirect, timeout);
	}

	/**
	 * body becomes doPost's userAgent0, so a non-empty body replaces the params.
	 */
	public static String sendRequest(String url, Map<String, String> params, String body, String contentType) {
		return doPostMap(url, params, body, contentType);
	}

	public static String post(String url, Map<String, String> params, String body, String contentType) {
		return doPostMap(url, params, body, contentType);
	}

	public static String post(String url, String params, String file, String body, String contentType) {
		return doPost(url, params, file, body, contentType);
	}

	public static String request(String url, Map<String, String> params, String body, String contentType) {
		return doPostMap(url, params, body, contentType);
	}

	/**
	 * Sends a PUT through doPutParams; body takes the place of doPut's bookName and contentType of
	 * its operation.
	 */
	public static String requestWithParams(String url, List<NameValuePair> params, String body, String contentType) {
		return doPutParams(url, params, body, contentType);
	}

	public static String delete(String url, List<NameValuePair> params) {
		return doDelete(url, params);
	}

	/**
	 * Sends a DELETE, as delete does.
	 */
	public static String doRequest(String url, List<NameValuePair> params) {
		return doDelete(url, params);
	}

	public static String doPost(String url, Map<String, String> params, String body, String contentType) {
		return doPostMap(url, params, body, contentType);
	}

	/** Form POST of name/value pairs; a non-empty body takes precedence, as in doPost. */
	public static String doPost(String url, List<NameValuePair> params, String body, String contentType) {
		// file is passed as null, so a multipart content type adds no bitmap part.
		String paramsStr = null;
		try {
			if (params != null) {
				paramsStr = encodeParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doPost(url, paramsStr, null, body, contentType);
	}

	public static void trustAllCertificates() {
		// Only installs a fresh TLS context built from the platform default trust managers, as
		// every https request here does.
		initSslContext();
	}

	public static String formatUserAgent(String device) {
		return buildUserAgent(device);
	}

	public static class AllowAllHostnameVerifier implements HostnameVerifier {

		private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection
				.getDefaultHostnameVerifier();

		@Override
		public boolean verify(String s, SSLSession sslSession) {
			// Uses the verifier that was the platform default when this class was initialized, so
			// it accepts and rejects the same hosts; a later change to the default does not reach
			// it.
			return PLATFORM_VERIFIER.verify(s, sslSession);
		}
	}

	// retrieve cookie from response and save it
	public static void syncCookies() {
		// Walks every cookie in the store, whatever its domain; each JSESSIONID overwrites the
		// previous one, so when several exist the last in store order wins.
		try {
			List<HttpCookie> cookies = cookieManager.getCookieStore()
					.getCookies();
			if (cookies != null) {
				for (HttpCookie cookie : cookies) {
					BugReportLogger.logWarning("",
							"CookieHandler retrieved cookie: " + cookie.getName());
					if (cookie.getName().equals("JSESSIONID")) {
						BookInfoBean.COOKIE = cookie.getValue();
						BookInfoBean.COOKIE_STRING = cookieToString(cookie);
						BugReportLogger.logWarning("", "BookInfoBean.COOKIE updated");
						BugReportLogger.logWarning("",
								"BookInfoBean.COOKIE_STRING updated");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getDeviceName() {
		// Spaces become underscores, so manufacturer "Maker" and model "Model 7" give
		// "Maker_Model_7"; results longer than 32 chars are cut to their first 32.
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String deviceName;
		if (manufacturer == null || model == null) {
			deviceName = "test_device";
		} else {
			deviceName = manufacturer.replace(' ', '_') + "_"
					+ model.replace(' ', '_');
		}
		// User device name is limited to 32 chars
		int len = deviceName.length();
		if (len > 32) {
			deviceName = deviceName.substring(0, 32);
		}
		return deviceName;
	}

	public static String encodeParams(List<NameValuePair> params)
			throws UnsupportedEncodingException {

		// Like buildQuery but in list order, with no "file" exclusion and duplicate names kept;
		// pairs with null values are skipped, so [(a,"x y"),(b,null),(c,"1")] gives "a=x+y&c=1".
		boolean first = true;
		StringBuilder result = new StringBuilder();
		for (NameValuePair param : params) {
			String value = param.getValue();
			if (value != null) {
				if (first) {
					first = false;
				} else {
					result.append("&");
				}
				result.append(URLEncoder.encode(param.getName(), "UTF-8"));
				result.append("=");
				result.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return result.toString();
	}

	public static Map<String, String> parseQuery(String query) {
		// Values are not URL-decoded and only the text between the first and second "=" is kept:
		// "a=b=c&flag&a=2" maps a to "2" (the last duplicate wins) and flag to "". An empty query
		// yields the single key "" and a null query throws NullPointerException.
		String vars[] = query.split("&");
		Map<String, String> result = new HashMap<String, String>();
		for (String var : vars) {
			String paira[] = var.split("=");
			String key = var.split("=")[0];

			result.put(key, paira.length != 1 ? var.split("=")[1] : "");
		}
		return result;
	}

	public static String buildUrl(String base, Map<String, String> params) {
		// The first entry gets "?" and each later one "&"; keys and values are appended as they
		// are, without encoding, in the map's iteration order. An empty map returns base
		// unchanged, and {token=t} on "<base>" gives "<base>?token=t".
		String param = "";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (param.contains("?")) {
				param += "&";
			} else {
				param += "?";
			}
			param += entry.getKey() + "=";
			param += entry.getValue();
		}
		return base + param;
	}

	public static String buildUserAgent(String device) {
		// Everything from the first "_" of the version is dropped, so "3.2.1_beta" becomes
		// "3.2.1".
		String shortVersion = CommonBean.version;
		if (shortVersion.contains("_")) {
			shortVersion = shortVersion.split("_")[0];
		}
		String email = LoginManager.getInstance().getAccountName();
		if (email != null && !email.isEmpty()) {
			email = "email/" + email;
		} else {
			email = "";
		}
		String mcc_mnc = DeviceInfo.getOperator();
		if (mcc_mnc != null && !mcc_mnc.isEmpty()) {
			mcc_mnc = "mcc-mnc/" + mcc_mnc;
		} else {
			mcc_mnc = "";
		}
		String customizeLocation = DomainProvider.getCustomizeLocation();
		if (customizeLocation != null && !customizeLocation.isEmpty()) {
			customizeLocation = "customizeLocation/" + customizeLocation;
		} else {
			customizeLocation = "";
		}
		String countryCode2 = DeviceInfo.getCountry2();
		// getCountry2 must not return null; an empty value falls back to the default locale's
		// country.
		if (countryCode2.isEmpty()) {
			countryCode2 = Locale.getDefault().getCountry();
		}
		String UserAgent0 = AppPaths.userAgentPrefix;
		if (FeatureFlags.useAlternateUserAgent()) {
			UserAgent0 = AppPaths.alternateUserAgentPrefix;
		}
		// Layout: prefix+version, then "os/android-<release> device/<device> brand/<brand>
		// language/<locale> countrycode/<cc>", then mcc-mnc, email and customizeLocation. Empty
		// optional parts keep their separating spaces, so gaps of two spaces can appear.
		StringBuilder UserAgent = new StringBuilder();
		UserAgent.append(UserAgent0);
		UserAgent.append(shortVersion);
		UserAgent.append(" ");
		UserAgent.append("os/android-");
		StringBuilderUtil.appendAll(
				UserAgent,
				Build.VERSION.RELEASE, " ", 
				"device/", device);
		UserAgent.append(" ");
		UserAgent.append("brand/");
		UserAgent.append(BrandDetector.detectBrand());
		UserAgent.append(" ");
		UserAgent.append("language/");
		UserAgent.append(Locale.getDefault().toString());
		StringBuilderUtil.appendAll(
				UserAgent,
				" ", "countrycode/", countryCode2, " ");
		StringBuilderUtil.appendAll(
				UserAgent,
				mcc_mnc, " ", 
				email, " ");
		UserAgent.append(customizeLocation);
		return UserAgent.toString();
	}

	public static String cookieToString(HttpCookie httpCookie) {
		// The value is always quoted and domain and path are added only when non-empty, so a
		// cookie with value v and path "/" gives JSESSIONID="v"; path=/.
		StringBuilder cookieStringBuilder = new StringBuilder();
		cookieStringBuilder.append(httpCookie.getName()).append("=");
		cookieStringBuilder.append("\"").append(httpCookie.getValue())
				.append("\"");
		if (!TextUtils.isEmpty(httpCookie.getDomain())) {
			cookieStringBuilder.append("; domain=").append(
					httpCookie.getDomain());
		}
		if (!TextUtils.isEmpty(httpCookie.getPath())) {
			cookieStringBuilder.append("; path=").append(httpCookie.getPath());
		}
		return cookieStringBuilder.toString();
	}

	/**
	 * Replace token and validTime with the given values
	 * 
	 * @param oldUrl
	 *            old URL string
	 * @param tokenId
	 *            new token
	 * @param validTime
	 *            new valid time
	 * @return new URL string with updated token and valid time
	 */
	public static String replaceTokenInUrl(String oldUrl, String tokenId,
			String validTime) {
		// Only parameters already present are replaced, and the URL is rebuilt from protocol,
		// authority, path and the reparsed query through buildUrl, so any fragment is dropped and
		// parameter order follows the HashMap. A URL without a query makes parseQuery throw
		// NullPointerException, which is not caught here; a malformed URL is printed and returned
		// unchanged.
		if (TextUtils.isEmpty(oldUrl)) {
			return "";
		}
		try {
			URL url = new URL(oldUrl);
			Map<String, String> params = NetworkClient.parseQuery(url.getQuery());
			if (params.get("token") != null)
				params.put("token", tokenId);
			if (params.get("validTime") != null)
				params.put("validTime", validTime);
			StringBuilder sb = new StringBuilder();
			sb.append(url.getProtocol());
			sb.append("://");
			sb.append(url.getAuthority());
			sb.append(url.getPath());
			return NetworkClient.buildUrl(sb.toString(), params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return oldUrl;
	}

	public static void initSslContext(){
        try {
            // Null key and trust managers make the context use the platform defaults. Its factory
            // becomes the process-wide default for HttpsURLConnection, so each https request here
            // gets a fresh context; if setup fails, the previous default stays in place.
            SSLContext sc = SSLContext.getInstance("TLS");
            // Platform default trust managers and hostname verification
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

	/** Reads the whole reply, then decodes it as UTF-8, so a character split between two reads stays whole. */
	private static String readUtf8(InputStream in) throws IOException {
		// Reads to end of stream and leaves closing in to the caller.
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = in.read(buf)) != -1) {
			bao.write(buf, 0, len);
		}
		return new String(bao.toByteArray(), "UTF-8");
	}
}
