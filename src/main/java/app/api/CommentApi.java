/*
 * Builds HTTPS requests against the base host to read, rate and delete comments on a product. It
 * appends the session's validTime and token from CommonBean to every query string. Two lazily
 * created static instances exist: one built with type 0, which sets path, and one built with type
 * 1, which leaves path null. getInstance hands out the type-1 instance. getComments wraps the
 * parsed body in a Result, while rating and removal return the server's raw response string.
 */
package app.api;

import com.caldenor.beans.CommonBean;
import com.caldenor.bookInfo.CommentAPIModel;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentApi extends ApiBase {

    public static CommentApi commentInstance;
    public Object path;
    public CommentApi(int type) {
        super();
        // Only instances of a type other than 1 carry the genpin path
        if (type != 1) {
            path = "/api/mobile/celcom/1.0/genpinSub";
        }
    }

    /**
     * Created on the first call with type 0, so this shared instance is the one whose path field
     * is set.
     */
    public static CommentApi getCommentInstance(){
        if (commentInstance == null)
            commentInstance = new CommentApi(0);
        return commentInstance;
    }

    public static CommentApi genpinInstance;
    /** The comment upload in progress (an HttpPost), so it can be aborted. */
    public Object request;

    /** The instance that posts comments. */
    public static CommentApi getInstance() {
        return getGenpinInstance();
    }

    /**
     * Created on the first call with type 1, so path stays null on this instance; getInstance
     * delegates here.
     */
    public static CommentApi getGenpinInstance(){
        if (genpinInstance == null)
            genpinInstance = new CommentApi(1);
        return genpinInstance;
    }

    public Result<CommentAPIModel> getComments(String productId){
        Result<CommentAPIModel> result = new Result<>();
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/comment/1.0/getComments/{productId}").toString();
        // The product id replaces the {productId} placeholder exactly as given, before the query
        // string is added.
        url = url.replace("{productId}", productId);
        url += "?validTime=" + CommonBean.getValidTime();
        url += "&token=" + CommonBean.getToken();
        String response = NetworkClient.doGet(url, false);
        CommentAPIModel bean = SharedJsonParser.parser(response, CommentAPIModel.class);
        // Success mirrors the parse: when SharedJsonParser yields null, the Result carries success
        // false and a null bean.
        if (bean != null) {
            result.setSuccess(true);
            result.setResultBean(bean);
        } else {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        return result;
    }

    public String rateComment(String commentId) {
        // The same commentId, token and validTime go both into these form parameters and into the
        // query string built below.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("commentId", commentId));
        params.add(new BasicNameValuePair("token", CommonBean.getToken()));
        params.add(new BasicNameValuePair("validTime", String.valueOf(CommonBean.getValidTime())));
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/comment/1.0/rating").toString();
        url += "?validTime=" + CommonBean.getValidTime();
        url += "&token=" + CommonBean.getToken();
        url += "&commentId=" + commentId;
        // Sent as a PUT with a form-encoded content type and an empty body string; the raw
        // response is returned unparsed.
        return NetworkClient.doPutParams(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    public String removeComment(String commentId) {
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/comment/1.0/remove/{commentId}").toString();
        url = url.replace("{commentId}", commentId);
        url += "?validTime=" + CommonBean.getValidTime();
        url += "&token=" + CommonBean.getToken();
        // DELETE with no extra parameters, because all values are already in the path and query;
        // the raw response is returned.
        return NetworkClient.doDelete(url, null);
    }
}
