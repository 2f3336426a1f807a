// Stand-in for the Tink crypto bundled (obfuscated) in the unserved Firebase Auth SDK: zzdh.zza() registers the hybrid-encryption config.
package com.google.android.gms.internal.firebase_auth_api;

import java.security.GeneralSecurityException;

public final class zzdh {
    private zzdh() {
    }

    /** Registers the hybrid config; without Tink on the build there is nothing to register. */
    public static void zza() throws GeneralSecurityException {
    }
}
