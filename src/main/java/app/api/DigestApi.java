/*
 * Wraps the mobile digest and location endpoints as blocking calls made through one lazily created
 * shared instance. Each method joins baseUrl with an endpoint path and adds query values, mostly
 * validTime and token from CommonBean plus paging numbers. It then issues a GET or POST through
 * NetworkClient and, for list and detail calls, parses the body with SharedJsonParser into a bean.
 * A non-null bean becomes a successful Result and a null one a failed Result, so callers must
 * check the success flag before reading the bean. Only getCollectionList touches local storage,
 * writing non-empty responses to a file cache keyed by its paging numbers.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.kosalgeek.android.caching.FileCacher;
import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleBean;
import com.caldenor.network.beans.DigestLBSBean;
import com.caldenor.network.beans.DigestTrendsBean;
import com.caldenor.network.beans.sub.DigestPageViewDetail;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.FeatureFlags;
import app.helper.TimestampedRequest;

public class DigestApi extends ApiBase {

	/**
	 * Shared instance, filled in on the first getInstance call; being public and non-final, it can
	 * also be replaced or cleared directly, after which getInstance builds a new one.
	 */
	public static DigestApi instance;

	public static DigestApi getInstance() {
		if (instance == null) {
			instance = new DigestApi();
		}
		return instance;
	}

	// 提交位置活动的领取记录，空响应时返回 "1"
	public String receiveLocation(String activityId, String locationId) {
		// Only validTime and token reach the query string via buildUrl; locationId and activityId
		// go in the map argument of doPostMap, next to an empty body string and a form content
		// type.
		String url = "https://" + baseUrl + "/api/mobile/lbs/1.0/receive";
		HashMap<String, String> pars = new HashMap<>();
		pars.put("locationId", locationId);
		pars.put("activityId", activityId);

		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
		url = buildUrl(url, values);

		String conn_responce = NetworkClient.doPostMap(url, pars,
				"", "application/x-www-form-urlencoded;charset=UTF-8");

		// The response is dereferenced here, so a null from doPostMap would throw
		// NullPointerException instead of being returned.
		if (conn_responce.equals("")) {
			return "1";
		} else {
			return conn_responce;
		}
	}

	// 根据 digestId 获取内容
	public Result<DigestArticleBean> getDigestArticle(String id) {
		Result<DigestArticleBean> result = new Result<>();

		// The id is placed into the path as given, with no encoding, e.g. id "42" gives a path
		// ending in /digest/42.
		String url = ("https://" + baseUrl + "/api/mobile/digest/1.0/digest/{digestId}").replace("{digestId}", id);

    	// This is the only call in the class that goes through TimestampedRequest.fetch, which
    	// receives validTime and the URL but not the token.
    	String conn_responce = TimestampedRequest.fetch(String.valueOf(CommonBean.getValidTime()), url, false);
    	DigestArticleBean digestArticleBean = SharedJsonParser.parser(conn_responce, DigestArticleBean.class);

    	// Both branches store the same variable; in the failure branch it is null, so a failed
    	// Result carries no bean.
    	if (digestArticleBean != null){
			result.setSuccess(true); result.setResultBean(digestArticleBean);
    	}else {
			result.setSuccess(false); result.setResultBean(digestArticleBean);
    	}
    	
    	return result;
	}

	// 由近到远获取 lbs 列表
	public Result<DigestLBSBean> getLbsDigests(
					String lat,
					String lon,
					String type,
					String filter) // maxAllowDistance
	{
		Result<DigestLBSBean> result = new Result<>();

		StringBuilder urlBuilder = new StringBuilder("https://");
		String url;

		// The two branches differ only in the app=2 pair, sent only when FeatureFlags.isEnabled()
		// is true; neither branch adds token or validTime.
		if (FeatureFlags.isEnabled()){
			urlBuilder.append(baseUrl);
			urlBuilder.append("/api/mobile/digest/1.0/lbs_v3"); // 接口用 v3
			urlBuilder.append("?type=");
			urlBuilder.append(type);
			urlBuilder.append("&app=2");
			urlBuilder.append("&latitude=");
			urlBuilder.append(lat);
			urlBuilder.append("&longitude=");
			urlBuilder.append(lon);
			// All four values are appended raw, unencoded; e.g. with the flag off, type "1", lat
			// "1.5", lon "2.5" and filter "500" give a URL ending in
			// lbs_v3?type=1&latitude=1.5&longitude=2.5&maxAllowDistance=500.
			urlBuilder.append("&maxAllowDistance=");
			urlBuilder.append(filter);
			url = urlBuilder.toString();
		}else {
			urlBuilder.append(baseUrl);
			urlBuilder.append("/api/mobile/digest/1.0/lbs_v3"); // 接口用 v3
			urlBuilder.append("?type=");
			urlBuilder.append(type);
			urlBuilder.append("&latitude=");
			urlBuilder.append(lat);
			urlBuilder.append("&longitude=");
			urlBuilder.append(lon);
			urlBuilder.append("&maxAllowDistance=");
			urlBuilder.append(filter);
			url = urlBuilder.toString();
		}

		String connResponce = NetworkClient.doGet(url, false);
		// The parsed value is the location list bean; if the parser returns null, the Result below
		// is marked failed.
		DigestLBSBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestLBSBean.class);

		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(digestTrendsBean);
		}
		return result;
	}

	/**
	 * 根据分类categoryId获取列表
	 */
	public Result<DigestTrendsBean> getCategoryTrends(String categoryId, int start, int offset) {
		Result<DigestTrendsBean> result = new Result<>();

		String url = ("https://" + baseUrl + "/api/mobile/digest/1.0/category/{categoryId}").replace("{categoryId}", categoryId);

		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
		// start and offset are the paging window and are passed through with no range check.
		values.put("start", start);
		values.put("offset", offset);
		// categoryId is sent twice, once in the path and once as a query value.
		values.put("categoryId", categoryId);
		url = buildUrl(url, values);

		String connResponce = NetworkClient.doGet(url, false);
		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);

		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(digestTrendsBean);
		}
		return result;
	}

	/**
	 * 根据关键词获取列表
	 * */
	public Result<DigestTrendsBean> getKeywordTrends(String keywordValue, int start, int offset) {
		Result<DigestTrendsBean> result = new Result<>();

		String url = "https://" + baseUrl + "/api/mobile/digest/1.0/keywords";

		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
		values.put("start",start);
		values.put("offset",offset);
		// The keyword goes into the ContentValues handed to buildUrl, not into the URL string
		// directly.
		values.put("keyword",keywordValue);
		url = buildUrl(url, values);

		String connResponce = NetworkClient.doGet(url, false);
		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);

		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(null);
		}
		return result;
	}

	/**
	 * 根据关键词搜索列表
	 * */
	public Result<DigestTrendsBean> searchDigests(String keywordValue, int start, int offset) {
		Result<DigestTrendsBean> result = new Result<>();

		// Same query shape as getKeywordTrends (token values, start, offset, keyword); only the
		// endpoint path differs.
		String url = "https://" + baseUrl + "/api/mobile/digest/1.0/search";

		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
		values.put("start",start);
		values.put("offset",offset);
		values.put("keyword",keywordValue);
		url = buildUrl(url, values);

		String connResponce = NetworkClient.doGet(url, false);
		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);

		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(null);
		}
		return result;
	}

	/**
	 * 根据产品productId获取列表
	 */
	public Result<DigestTrendsBean> getProductTrends(String productId, int start, int offset) {
		Result<DigestTrendsBean> result = new Result<>();

		// productId appears only in the path here, unlike getCategoryTrends, which also repeats
		// its id as a query value.
		String url = ("https://" + baseUrl + "/api/mobile/digest/1.0/product/{productId}").replace("{productId}", productId);
		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
		values.put("start", start);
		values.put("offset", offset);
		url = buildUrl(url, values);

		String connResponce = NetworkClient.doGet(url, false);
		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);

		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(null);
		}
		return result;
	}

	/**
	 * 获取趋势列表，未登录时不带 token 参数
	 */
	public Result<DigestTrendsBean> getTrends(int start, int offset, int days) {
		Result<DigestTrendsBean> result = new Result<>();
		String requestUrl = "https://" + baseUrl + "/api/mobile/digest/1.0/trends";
		// This empty ContentValues is swapped for the token values only when a non-empty token
		// exists; start, offset and days are then added to whichever object is in use.
		ContentValues values = new ContentValues();

		if (!TextUtils.isEmpty(CommonBean.getToken())) {
			values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
		}
		
		values.put("start", start);
		values.put("offset", offset);
		values.put("days", days);
		
		requestUrl = buildUrl(requestUrl, values);
		String connResponce = NetworkClient.doGet(requestUrl, false);
		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);
		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(digestTrendsBean);
		}
		return result;
	}

	// 为用户获取摘要列表
	public Result<DigestTrendsBean> getUserDigests(int groupStart, int groupOffset) {
		Result<DigestTrendsBean> result = new Result<>();

		String url = "https://" + baseUrl + "/api/mobile/digest/1.0/user/digest";

		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());
		// This endpoint pages with groupStart and groupOffset rather than start and offset.
		values.put("groupStart", groupStart);
		values.put("groupOffset", groupOffset);
		url = buildUrl(url, values);

		String connResponce = NetworkClient.doGet(url, false);

		if (connResponce == null || connResponce.isEmpty()) {
			result.setSuccess(false);
			result.setResultBean(null);
		}

		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);

		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(null);
		}
		return result;
	}

	/**
	 * 需要用户登录，获取收藏列表
	 */
	public Result<DigestTrendsBean> getCollectionList(int start, int offset, Context context) {
		Result<DigestTrendsBean> result = new Result<>();
		String url = "https://" + baseUrl + "/api/mobile/digest/1.0/listCollection";
		// Token values are built before the login check, but no request is sent unless
		// isLoggedIn() is true; otherwise a failed Result is returned at once.
		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());

		if (!isLoggedIn()) {
			result.setSuccess(false);
			result.setResultBean(null);
			return result;
		} else {
			values.put("start", start);
			values.put("offset", offset);
			url = buildUrl(url, values);
		}

		String connResponce = NetworkClient.doGet(url,  false);
		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);

		if (digestTrendsBean != null) {
			// 有数据时写入缓存
			if(digestTrendsBean.getData().size()!=0){
				// The key joins the two numbers as text, e.g. start 10 and offset 20 give "1020".
				String key = String.valueOf(start) + String.valueOf(offset);

				FileCacher<String> cacher = new FileCacher<>(context, key);

				if (!cacher.hasCache()) {
					cacher = new FileCacher<>(context, key);
				}

				try {
					// The raw response string, not the parsed bean, is written; an IOException is
					// only printed, and the call still reports success.
					cacher.writeCache(connResponce);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(null);
		}
		return result;
	}

	// 按状态获取摘要预览列表
	public Result<DigestTrendsBean> getDigestPreviews(int pubStatus, int start, int offset) {
		Result<DigestTrendsBean> result = new Result<>();
		String url = "https://" + baseUrl + "/api/mobile/digest/1.0/listDigestPreview";
		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());

		// pubStatus is sent under the query name status.
		values.put("status", pubStatus);
		values.put("start", start);
		values.put("offset", offset);

		url = buildUrl(url, values);

		String connResponce = NetworkClient.doGet(url,  false);
		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);
		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(null);
		}
		return result;
	}

	/**
	 * 根据出版者获取列表
	 */
	public Result<DigestTrendsBean> getPublisherTrends(String publisherId, int start, int offset) {
		Result<DigestTrendsBean> result = new Result<>();
		// publisherId is put into the path unencoded in place of the {publisher} placeholder.
		String url = ("https://" + baseUrl + "/api/mobile/digest/1.0/publisher/{publisher}").replace("{publisher}", publisherId);
		ContentValues values = buildTokenValues(String.valueOf(CommonBean.getValidTime()), CommonBean.getToken());

		values.put("start", start);
		values.put("offset", offset);

		url = buildUrl(url, values);

		String connResponce = NetworkClient.doGet(url, false);
		DigestTrendsBean digestTrendsBean = SharedJsonParser.parser(connResponce, DigestTrendsBean.class);
		if (digestTrendsBean != null) {
			result.setSuccess(true);
			result.setResultBean(digestTrendsBean);
		} else {
			result.setSuccess(false);
			result.setResultBean(null);
		}

		return result;
	}

	// 提交 pv 记录
	public String postPageViews(List<DigestPageViewDetail> pageViewDetails) {
		String url = "https://" + baseUrl + "/api/mobile/digest/1.0/pv";
		// validTime and token are appended by hand instead of through buildUrl, with no encoding
		// of the token.
		url = url + "?validTime=" + CommonBean.getValidTime();
		url = url + "&token=" + CommonBean.getToken();

		// 构建数据 digestId & date
		HashMap<String, String> parameters = new HashMap<>();
		// Builds a body shaped like {"pvs":[{"digestId":...,"date":...}]}, with one entry per
		// detail in list order; an empty list yields {"pvs":[]}.
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			for (DigestPageViewDetail detail : pageViewDetails) {
				JSONObject pvData = new JSONObject();
				pvData.put("digestId", detail.getDigestId());
				pvData.put("date", detail.getDate());
				array.put(pvData);
			}
			object.put("pvs", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The parameters map stays empty; the data travels as the JSON body string under a JSON
		// content type, and the raw response is returned unparsed.
		return NetworkClient.doPostMap(url, parameters, object.toString(), "application/json;charset=UTF-8");
	}

	// Names other callers use for the calls above.
	public Result<DigestArticleBean> getDigest(String digestId) {
		return getDigestArticle(digestId);
	}

	public Result<DigestLBSBean> getLbsData(String lat, String lon, String type, String maxAllowDistance) {
		return getLbsDigests(lat, lon, type, maxAllowDistance);
	}

	public Result<DigestTrendsBean> getDigestTrends(String productId, int start, int offset) {
		return getProductTrends(productId, start, offset);
	}
}
