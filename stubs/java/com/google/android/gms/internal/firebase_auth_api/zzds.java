// Stand-in for the Tink crypto bundled (obfuscated) in the unserved Firebase Auth SDK: the Android keyset manager (zzds); never built (see zzdr.zzd).
package com.google.android.gms.internal.firebase_auth_api;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class zzds {
    private zzds() {
    }

    /** getKeysetHandle(). */
    public KeysetHandle zza() {
        return new KeysetHandle();
    }

    /** Tink's KeysetHandle; without Tink every operation fails with GeneralSecurityException. */
    public static final class KeysetHandle {
        private KeysetHandle() {
        }

        /** getPublicKeysetHandle(). */
        public KeysetHandle zzf() throws GeneralSecurityException {
            throw new GeneralSecurityException("Tink is not available in this build");
        }

        /** writeNoSecret(writer). */
        public void zze(zzaw writer) throws GeneralSecurityException, IOException {
            throw new GeneralSecurityException("Tink is not available in this build");
        }

        /** getPrimitive(type). */
        public <P> P zzh(Class<P> type) throws GeneralSecurityException {
            throw new GeneralSecurityException("Tink is not available in this build");
        }
    }
}
