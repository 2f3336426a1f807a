// Stand-in for the unserved Firebase Auth SDK: the facebook.com credential (field a = accessToken).
package com.google.firebase.auth;

public class FacebookAuthCredential extends AuthCredential {
    /** accessToken */
    public final String a;

    public FacebookAuthCredential(String accessToken) {
        this.a = accessToken;
    }

    @Override
    public String getProvider() {
        return "facebook.com";
    }
}
