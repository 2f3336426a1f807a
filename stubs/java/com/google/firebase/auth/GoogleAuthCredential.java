// Stand-in for the unserved Firebase Auth SDK: the google.com credential (field a = idToken, b = accessToken).
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential {
    /** idToken */
    public final String a;
    /** accessToken */
    public final String b;

    public GoogleAuthCredential(String idToken, String accessToken) {
        this.a = idToken;
        this.b = accessToken;
    }

    @Override
    public String getProvider() {
        return "google.com";
    }
}
