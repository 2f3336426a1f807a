// Stand-in for the unserved (old-API) Weibo SDK's web sign-in activity: a WebView page (c), retry view (g), close handler (i), error count (j).
package com.sina.weibo.sdk.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WeiboSdkWebActivity extends Activity {
    /** The page. */
    public WebView c;
    /** Shown instead of the page after a load error. */
    public View g;
    /** Told when the user closes the page. */
    public CloseHandler i = new CloseHandler();
    /** Load errors since the last (re)load. */
    public int j;

    /** Closing the page: the SDK's web client reports the sign-in as cancelled. */
    public static class CloseHandler {
        public void a() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        c = new WebView(this);
        TextView retry = new TextView(this);
        retry.setText("Reload");
        retry.setVisibility(View.GONE);
        g = retry;
        root.addView(c);
        root.addView(g);
        setContentView(root);
    }

    /** Page finished loading: show it unless an error came first. */
    public void b(WebView view, String url) {
        if (j == 0) {
            c.setVisibility(View.VISIBLE);
            g.setVisibility(View.GONE);
        }
    }

    /** Page failed to load: count it and show the retry view. */
    public void c(WebView view, int errorCode, String description, String failingUrl) {
        j++;
        c.setVisibility(View.GONE);
        g.setVisibility(View.VISIBLE);
    }
}
