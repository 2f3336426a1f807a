// Stand-in for the unserved Firebase Auth SDK: the github.com credential (field a = token).
package com.google.firebase.auth;

public class GithubAuthCredential extends AuthCredential {
    /** token */
    public final String a;

    public GithubAuthCredential(String token) {
        this.a = token;
    }

    @Override
    public String getProvider() {
        return "github.com";
    }
}
