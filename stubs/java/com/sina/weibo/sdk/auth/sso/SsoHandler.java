// Stand-in for the unserved (old-API) Weibo SDK: Weibo sign-in; with no Weibo SDK here every attempt reports cancel().
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** No Weibo sign-in is possible here: the listener hears cancel() (not signed in). */
    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.cancel();
            }
        });
    }

    /** No sign-in activity is ever started, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
