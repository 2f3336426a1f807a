// Stand-in for the unserved (old-API) Weibo SDK: the data of a Weibo web request (a = its URL).
package com.sina.weibo.sdk.web;

import com.sina.weibo.sdk.auth.AuthInfo;

public class BaseWebViewRequestData {
    /** The URL to load. */
    public String a;
    public AuthInfo authInfo;

    public BaseWebViewRequestData(AuthInfo authInfo, String url) {
        this.authInfo = authInfo;
        this.a = url;
    }
}
