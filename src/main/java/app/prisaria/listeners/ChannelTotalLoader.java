/*
 * Fetches the totals for the activity's channel with a GET and parses the reply into a
 * ChannelContentBean. On success it stores the bean on the activity and posts showChannelInfo to
 * the UI thread. The request and parse run on the thread that calls run; only the view update
 * moves to the UI thread. On any failure the activity is left unchanged.
 */
package app.prisaria.listeners;

import android.text.TextUtils;

import app.api.ApiBase;
import app.api.PrisaRiaApi;
import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.ChannelContentBean;

public class ChannelTotalLoader implements Runnable {
    public final SubscribeChannelActivity activity;
    public ChannelTotalLoader(SubscribeChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Used here only for its parser.
        ApiBase bookApi = PrisaRiaApi.getInstance();
        String channelid = activity.channelId;
        // Local holder for the outcome; it only drives the success check below.
        Result<ChannelContentBean> result = new Result<>();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://")
                .append(ApiBase.baseUrl)
                .append("/prisaria/getTotal")
                .append("?channel=")
                .append(channelid);

        String response = NetworkClient.doGet(urlBuilder.toString(), false);
        // An empty response and a null response both count as failure, since TextUtils.isEmpty
        // treats them alike.
        if (TextUtils.isEmpty(response)) {
            result.setSuccess(false);
            result.setResultBean(null);
        }
        else {
            // A reply the parser cannot turn into a bean gives null, which is also treated as
            // failure.
            ChannelContentBean resultBean = bookApi.parser.parser(response, ChannelContentBean.class);
            if (resultBean != null) {
                result.setSuccess(true);
                result.setResultBean(resultBean);
            }
            else {
                result.setSuccess(false);
                result.setResultBean(null);
            }
        }

        if (result.isSuccess() && result.getResultBean() != null) {
            // channelContent is set before showChannelInfo is posted, so the UI callback sees the
            // new data.
            activity.channelContent = result.getResultBean();
            Runnable uiMethod = new Runnable() {
                @Override
                public void run() {
                    activity.showChannelInfo();
                }
            };
            activity.runOnUiThread(uiMethod);
        }
    }
}
