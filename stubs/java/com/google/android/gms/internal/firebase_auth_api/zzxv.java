// Stand-in for the unserved Firebase Auth SDK: its obfuscated provider-user-info record (zzxv), built from a credential.
package com.google.android.gms.internal.firebase_auth_api;

public class zzxv {
    public final String idToken;
    public final String accessToken;
    public final String providerId;
    public final String oauthToken;
    public final String oauthTokenSecret;
    public final String authCode;
    public final String tenantId;
    public final String pendingToken;
    public final String nonce;

    public zzxv(String idToken, String accessToken, String providerId, String oauthToken, String oauthTokenSecret,
            String authCode, String tenantId, String pendingToken, String nonce) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.providerId = providerId;
        this.oauthToken = oauthToken;
        this.oauthTokenSecret = oauthTokenSecret;
        this.authCode = authCode;
        this.tenantId = tenantId;
        this.pendingToken = pendingToken;
        this.nonce = nonce;
    }
}
