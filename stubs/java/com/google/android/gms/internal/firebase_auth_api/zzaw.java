// Stand-in for the Tink crypto bundled (obfuscated) in the unserved Firebase Auth SDK: a keyset writer (zzaw) over an OutputStream.
package com.google.android.gms.internal.firebase_auth_api;

import java.io.OutputStream;

public final class zzaw {
    public final OutputStream outputStream;

    zzaw(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
