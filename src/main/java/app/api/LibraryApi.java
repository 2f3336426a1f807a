/*
 * Builds the URLs and form bodies for the library lending endpoints and sends them through
 * NetworkClient, using the host in the inherited baseUrl and the inherited parser. Most calls add
 * the session's validTime and token from CommonBean as query or form fields, parse the JSON into a
 * bean and wrap it in a Result, where a null parse counts as failure. Some calls instead return
 * the raw response string and leave parsing to the caller. Callers reach the shared object through
 * getInstance, and the alias methods at the end forward unchanged to the main calls.
 */
package app.api;

import android.text.TextUtils;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.BookcaseListBean;
import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.network.beans.LibraryCategoryListBean;
import com.caldenor.network.beans.LibraryInfoListBean;
import com.caldenor.network.beans.LibraryReadingProgressBean;
import com.caldenor.network.beans.LoanResultBean;
import com.caldenor.network.beans.QueryResultBean;
import com.caldenor.network.beans.ReservationListBean;
import com.caldenor.network.beans.ReservationResultBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.LibraryDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class LibraryApi extends ApiBase {
    /**
     * Shared object created by getInstance; it may also be assigned directly, since the field is
     * public.
     */
    public static LibraryApi instance;

    /**
     * Creates the object on the first call and returns that same object on every later call while
     * the field stays set.
     */
    public static LibraryApi getInstance() {
        if (instance == null) {
            instance = new LibraryApi();

        }
        return instance;
    }

    /**
     * 도서관 목록 읽어오기
     */
    public ArrayList<LibraryDetail> getLibraries() throws JSONException {
        Result<String> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/librarys";
        String json = NetworkClient.doGet(url, false);
        return parser.getLibraryNames(json);
    }

    /**
     * 도서 상세 정보 읽어오기
     *
     * @param productId 북아이디
     * @param appId     도서관 코드
     */
    public Result<BookDetailBean> getBookDetail(String productId, String appId) {
        Result<BookDetailBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/book/{productId}";
        url = url.replace("{productId}", productId);
        // The separator depends on whether appId was added: with appId "A1" the URL ends
        // "?appId=A1&validTime=...", without it "?validTime=...".
        if (appId != null && appId.length() > 0) url += "?appId=" + appId;
        url += url.contains("?") ? "&validTime=" : "?validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        String json = NetworkClient.doBaseGet(url, false, 1, false, false, 30000);
        // An empty body together with redirectState 1 is treated as a lost session, so the result
        // carries needToLogout rather than a parse failure.
        if (TextUtils.isEmpty(json) && NetworkClient.redirectState == 1) {

            // redirectState 초기화
            result.setSuccess(false);
            result.setNeedToLogout(true);
            result.setResultBean(null);
            // Resets the shared flag so a later call does not read this redirect again.
            NetworkClient.redirectState = -100;
            return result;
        }
        BookDetailBean data = parser.parser(json, BookDetailBean.class);
        if (data != null) {
            // The abstract is read from the same JSON by a separate parser call and stored on the
            // bean, since the bean parse alone does not fill it.
            data.setmAbstract(parser.getAbstract(json));
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    /**
     * Returns the raw JSON for one page of a category, paged by start and offset; the caller
     * parses it. The local result is never filled.
     */
    public String getCategoryBooks(int start, int offset, String appId, String categoryId) {
        Result<String> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/category/{categoryId}/book";
        // String.replace throws NullPointerException for a null categoryId, so callers must pass
        // one.
        url = url.replace("{categoryId}", categoryId);
        url += "?start=";
        url += String.valueOf(start);
        url += "&offset=";
        url += String.valueOf(offset);
        if (appId != null && appId.length() > 0) url += "&appId=" + appId;
        url += "&validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        return NetworkClient.doGet(url, false);
    }

    /**
     * Uses the longer request form with retry argument 3 and a 30000 timeout.
     */
    public Result<QueryResultBean> searchBooks(int start, int offset, String appId, String query) {
        Result<QueryResultBean> result = new Result<>();
        try {
            // The keyword is URL-encoded as UTF-8, so "a b" is sent as "a+b" and non-ASCII text as
            // percent escapes.
            String encode_query = URLEncoder.encode(query, "UTF-8");
            String url = "https://" + baseUrl + "/api/mobile/library/3.0/book/search";
            url += "?start=";
            url += String.valueOf(start);
            url += "&offset=";
            url += String.valueOf(offset);
            if (appId != null && appId.length() > 0) url += "&appId=" + appId;
            url += "&keyword=";
            url += encode_query;
            url += "&validTime=";
            url += CommonBean.getValidTime();
            url += "&token=";
            url += CommonBean.getToken();
            String json = NetworkClient.doBaseGet(url, false, 3, false, true, 30000);
            QueryResultBean data = parser.parser(json, QueryResultBean.class);
            if (data != null) {
                result.setSuccess(true);
                result.setResultBean(data);
            } else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Result<LibraryCategoryListBean> getCategories(String appId) {
        Result<LibraryCategoryListBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/category";
        url += "?validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        // Sends a fixed android4=true flag with every category request; appId follows only when
        // given.
        url += "&android4=true";
        if (appId != null && appId.length() > 0) url += "&appId=" + appId;
        String json = NetworkClient.doGet(url, false);
        LibraryCategoryListBean data = parser.parser(json, LibraryCategoryListBean.class);
        if (data != null) {
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    /**
     * Unlike most calls here, no token or validTime is sent, and appId and categoryId are added
     * even when empty, so callers should supply both.
     */
    public Result<QueryResultBean> getNewBooks(String appId, String categoryId) {
        Result<QueryResultBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/book/categoryNewBooks";
        url += "?appId=";
        url += appId;
        url += "&categoryId=";
        url += categoryId;
        String json = NetworkClient.doGet(url, false);
        QueryResultBean data = parser.parser(json, QueryResultBean.class);
        if (data != null) {
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    /**
     * Asks the server for a download URL for one document of a product; type is added first, so
     * the "?" is always present before the optional appId.
     */
    public Result<DownloadUrlBean> getDownloadUrl(String documentId, String productId, String type, String libraryCode) {
        Result<DownloadUrlBean> result = new Result<>();
        StringBuilder builder = new StringBuilder();
        builder.append("https://");
        builder.append(baseUrl);
        builder.append("/api/mobile/library/3.0/book/{documentId}/{productId}/url");
        String url = builder.toString();
        // Both placeholders are filled in turn; a null documentId or productId makes replace
        // throw.
        url = url.replace("{documentId}", documentId);
        url = url.replace("{productId}", productId);
        url += "?type=";
        url += type;
        if (libraryCode != null && libraryCode.length() > 0) {
            url += "&appId=";
            url += libraryCode;
        }
        url += "&validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        String json = NetworkClient.doGet(url, false);
        DownloadUrlBean data = parser.parser(json, DownloadUrlBean.class);
        if (data != null) {
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    /**
     * productIds is appended as given, so the caller must already supply it in the form the server
     * expects.
     */
    public Result<LibraryInfoListBean> getLibraryInfo(String productIds, String libraryCode) {
        Result<LibraryInfoListBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/bookLibraryInfo";
        try {
            url += "?productIds=";
            url += productIds;

        if ((libraryCode != null) && (libraryCode.length() > 0)) {
            url += "&appId=";
            url += libraryCode;
        }
        url += "&validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
            // 토큰이 없으면 요청하지 않고 실패로 반환
            if (CommonBean.getToken().isEmpty()){
                result.setSuccess(false);
                result.setResultBean(null);
                return result;
            }

        String json = NetworkClient.doGet(url, false);
        LibraryInfoListBean data = parser.parser(json, LibraryInfoListBean.class);
        if (data != null) {
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        } catch (Exception e) {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public Result<BookcaseListBean> getLoanList(String appId) {
        Result<BookcaseListBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/loan";
        url += "?validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        if (appId != null && appId.length() > 0) url += "&appId=" + appId;
        // Uses the timeout variant of GET with 0 as its last argument.
        String json = NetworkClient.doGetWithTimeout(url, false, 0);
        BookcaseListBean data = parser.parser(json, BookcaseListBean.class);
        if (data != null) {
            // Every loaned element is tagged with channel id "library" before the list is
            // returned.
            for (ElementDetail element : data.getData()) {
                element.setChannelId("library");
            }

            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }


    /**
     * Returns the raw JSON of one page of hot books, chosen by type and paged by start and offset;
     * no token is sent and appId is added as given.
     */
    public String getHotBooks(int start, int offset, int type, String appId) {
        Result<String> result = new Result<>();
        StringBuilder builder = new StringBuilder();
        builder.append("https://");
        builder.append(baseUrl);
        builder.append("/api/mobile/library/3.0/book/hot");
        builder.append("?type=");
        builder.append(type);
        builder.append("&start=");
        builder.append(start);
        builder.append("&offset=");
        builder.append(offset);
        String url = builder.toString();
        url += "&appId=";
        url += appId;
        return NetworkClient.doGet(url, false);
    }

    /**
     * Returns the server's raw permission response for one product, unparsed; openLibraryBook
     * forwards here.
     */
    public String getBookPermission(String productId, String appId) {
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/book/{productId}/permission";
        url = url.replace("{productId}", productId);
        url += "?validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        if (appId != null && appId.length() > 0) url += "&appId=" + appId;
        String json = NetworkClient.doGet(url, false);
        return json;
    }

    public Result<LibraryReadingProgressBean> getReadingProgress(int start, int offset, String libraryCode) {
        Result<LibraryReadingProgressBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/readingProgress";
        url += "?start=";
        url += start;
        url += "&offset=";
        url += offset;
        // libraryCode is dereferenced directly, so a null value throws; an empty string just
        // leaves appId out.
        if (libraryCode.length() > 0) {
            url += "&appId=";
            url += libraryCode;
        }
        url += "&validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        String json = NetworkClient.doGet(url, false);
        LibraryReadingProgressBean data = parser.parser(json, LibraryReadingProgressBean.class);
        if (data != null) {
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }


    /**
     * appId is always added, even when libraryCode is empty.
     */
    public Result<ReservationListBean> getReservations(String libraryCode) {
        Result<ReservationListBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/reservation";
        url += "?validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        url += "&appId=";
        url += libraryCode;
        String json = NetworkClient.doGet(url, false);
        ReservationListBean data = parser.parser(json, ReservationListBean.class);
        if (data != null) {
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }

        return result;
    }

    /**
     * Borrows by POSTing a form-encoded map rather than query parameters; appId is included only
     * when given.
     */
    public Result<LoanResultBean> borrowBook(String productId, String appId) {
        Result<LoanResultBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/loan";
        HashMap<String, String> map = new HashMap<>();
        map.put("productId", productId);
        if (appId != null && appId.length() > 0) {
            map.put("appId", appId);
        }
        map.put("token", CommonBean.getToken());
        // validTime is turned into a string because the form map holds only strings.
        map.put("validTime", String.valueOf(CommonBean.getValidTime()));
        String json = NetworkClient.doPostMap(url, map, "", "application/x-www-form-urlencoded;charset=UTF-8");

        LoanResultBean data = parser.parser(json, LoanResultBean.class);
        if (data != null) {
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }

        return result;
    }

    /**
     * Same form POST as borrowBook, sent to the reservation endpoint with a ReservationResultBean
     * parsed from the reply.
     */
    public Result<ReservationResultBean> reserveBook(String productId, String libraryCode) {
        Result<ReservationResultBean> result = new Result<>();
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/reservation";
        HashMap<String, String> map = new HashMap<>();
        map.put("productId", productId);
        if (libraryCode != null && libraryCode.length() > 0) {
            map.put("appId", libraryCode);
        }
        map.put("token", CommonBean.getToken());
        map.put("validTime", String.valueOf(CommonBean.getValidTime()));
        String json = NetworkClient.doPostMap(url, map, "", "application/x-www-form-urlencoded;charset=UTF-8");

        ReservationResultBean data = parser.parser(json, ReservationResultBean.class);
        if (data != null) {
            result.setSuccess(true);
            result.setResultBean(data);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }

        return result;
    }

    /**
     * Cancels by sending DELETE to the reservation's own path and returns the raw response for the
     * caller to read.
     */
    public String cancelReservation(String reservationId, String libraryCode) {
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/reservation/{reservationId}";
        url = url.replace("{reservationId}", reservationId);
        url += "?validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        if (libraryCode != null && libraryCode.length() > 0) {
            url += "&appId=";
            url += libraryCode;
        }
        return NetworkClient.doDelete(url, null);
    }

    /**
     * Returns a loan with DELETE; the product id is what fills the {loanId} slot in the path.
     */
    public String cancelLoan(String productId, String libraryCode) {
        String url = "https://" + baseUrl + "/api/mobile/library/3.0/loan/{loanId}";
        url = url.replace("{loanId}", productId);
        url += "?validTime=";
        url += CommonBean.getValidTime();
        url += "&token=";
        url += CommonBean.getToken();
        // appId is added unconditionally here, unlike cancelReservation, which adds it only when
        // given.
        url += "&appId=";
        url += libraryCode;
        return NetworkClient.doDelete(url, null);
    }


    // Names other callers use for the calls above.
    public Result<BookDetailBean> getBookInfoWithLoanResult(String productId, String appId) {
        return getBookDetail(productId, appId);
    }

    /**
     * Returns the category JSON itself, not a URL.
     */
    public String getCategoryBooksUrl(int start, int offset, String appId, String categoryId) {
        return getCategoryBooks(start, offset, appId, categoryId);
    }

    public String openLibraryBook(String productId, String appId) {
        return getBookPermission(productId, appId);
    }

    /**
     * Forwards unchanged to getLibraryInfo, including its empty-token early failure.
     */
    public Result<LibraryInfoListBean> queryLibraryInfo(String productIds, String libraryCode) {
        return getLibraryInfo(productIds, libraryCode);
    }

    /**
     * Forwards unchanged to reserveBook.
     */
    public Result<ReservationResultBean> reserve(String productId, String libraryCode) {
        return reserveBook(productId, libraryCode);
    }
}
