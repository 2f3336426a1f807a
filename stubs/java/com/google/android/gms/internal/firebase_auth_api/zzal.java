// Stand-in for the Tink crypto bundled (obfuscated) in the unserved Firebase Auth SDK: the HybridDecrypt primitive (zzal).
package com.google.android.gms.internal.firebase_auth_api;

import java.security.GeneralSecurityException;

public interface zzal {
    /** decrypt(ciphertext, contextInfo). */
    byte[] zza(byte[] ciphertext, byte[] contextInfo) throws GeneralSecurityException;
}
