/*
 * On a tap, sets the activity's j to 0, gives g visibility GONE and c VISIBLE, then calls reload
 * on c, so c is already visible when the reload starts.
 */
package app.weibo;

import android.view.View;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public class WebRetryClickListener implements View.OnClickListener {
    public final WeiboSdkWebActivity activity;

    public WebRetryClickListener(WeiboSdkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.j = 0;
        activity.g.setVisibility(View.GONE);
        activity.c.setVisibility(View.VISIBLE);
        activity.c.reload();
    }
}
