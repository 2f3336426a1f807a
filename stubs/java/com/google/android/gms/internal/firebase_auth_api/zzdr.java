// Stand-in for the Tink crypto bundled (obfuscated) in the unserved Firebase Auth SDK: the Android keyset manager builder (zzdr).
package com.google.android.gms.internal.firebase_auth_api;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class zzdr {
    private Context context;
    private String keysetName;
    private String prefFileName;
    private Object keyTemplate;
    private String masterKeyUri;

    /** withSharedPref(context, keysetName, prefFileName). */
    public zzdr zza(Context context, String keysetName, String prefFileName) {
        this.context = context;
        this.keysetName = keysetName;
        this.prefFileName = prefFileName;
        return this;
    }

    /** withMasterKeyUri(uri). */
    public zzdr zzb(String masterKeyUri) {
        this.masterKeyUri = masterKeyUri;
        return this;
    }

    /** withKeyTemplate(template). */
    public zzdr zzc(Object keyTemplate) {
        this.keyTemplate = keyTemplate;
        return this;
    }

    /** build(): Tink is not on the build, so no keyset manager can be made. */
    public zzds zzd() throws GeneralSecurityException, IOException {
        throw new GeneralSecurityException("Tink keyset manager is not available in this build (keyset "
                + keysetName + ", template " + keyTemplate + ")");
    }
}
