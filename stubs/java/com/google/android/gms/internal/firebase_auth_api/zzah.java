// Stand-in for the Tink crypto bundled (obfuscated) in the unserved Firebase Auth SDK: zzah.zza(stream) makes a keyset writer.
package com.google.android.gms.internal.firebase_auth_api;

import java.io.OutputStream;

public final class zzah {
    private zzah() {
    }

    /** JsonKeysetWriter.withOutputStream(stream). */
    public static zzaw zza(OutputStream stream) {
        return new zzaw(stream);
    }
}
