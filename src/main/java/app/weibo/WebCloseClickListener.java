/*
 * On a tap, calls a() on the activity's i field, and only after that finishes the activity.
 */
package app.weibo;

import android.view.View;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

public class WebCloseClickListener implements View.OnClickListener {
    public final WeiboSdkWebActivity activity;

    public WebCloseClickListener(WeiboSdkWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.i.a();
        activity.finish();
    }
}
