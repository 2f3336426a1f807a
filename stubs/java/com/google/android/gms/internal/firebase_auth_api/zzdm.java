// Stand-in for the Tink crypto bundled (obfuscated) in the unserved Firebase Auth SDK: zzdm.zza is the hybrid key template.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzdm {
    /** Name of the ECIES P-256 / HKDF-SHA256 / AES128-GCM key template Firebase Auth asks for. */
    public static final String zza = "ECIES_P256_HKDF_HMAC_SHA256_AES128_GCM";

    private zzdm() {
    }
}
