// Stand-in for the unserved Firebase Auth SDK: the twitter.com credential (field a = token, b = secret).
package com.google.firebase.auth;

public class TwitterAuthCredential extends AuthCredential {
    /** token */
    public final String a;
    /** secret */
    public final String b;

    public TwitterAuthCredential(String token, String secret) {
        this.a = token;
        this.b = secret;
    }

    @Override
    public String getProvider() {
        return "twitter.com";
    }
}
