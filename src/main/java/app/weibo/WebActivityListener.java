/*
 * Implements WebViewRequest.Callback for a WeiboSdkWebActivity, which it keeps in a final field
 * set once at construction.
 */
package app.weibo;

import com.sina.weibo.sdk.web.WeiboSdkWebActivity;

import webrequest.WebViewRequest;

public class WebActivityListener implements WebViewRequest.Callback {
        public final WeiboSdkWebActivity activity;
        public WebActivityListener(WeiboSdkWebActivity webActivity) {
            this.activity = webActivity;
        }
    }
