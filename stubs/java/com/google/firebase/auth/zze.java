// Stand-in for the unserved Firebase Auth SDK: its obfuscated generic OAuth credential (zze), with the fields the app reads.
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.zzxv;

public class zze extends AuthCredential {
    /** Provider id. */
    public final String a;
    /** Id token. */
    public final String b;
    /** Access token. */
    public final String c;
    /** A ready-made provider user info, or null. */
    public final zzxv d;
    /** Pending token. */
    public final String e;
    /** OAuth token secret. */
    public final String f;
    /** Raw nonce. */
    public final String g;

    public zze(String a, String b, String c, zzxv d, String e, String f, String g) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }

    @Override
    public String getProvider() {
        return a;
    }
}
