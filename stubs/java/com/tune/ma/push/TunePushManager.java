// Stand-in for the unserved TUNE SDK: its push manager state (context a, GCM instance d, sender id f; b(id) keeps the registration id).
package com.tune.ma.push;

import android.content.Context;

public class TunePushManager {
    public Context a;
    public Object d;
    public String f;
    private String registrationId;

    public TunePushManager(Context context, String senderId) {
        this.a = context;
        this.f = senderId;
    }

    /** Keeps the device's push registration id. */
    public void b(String registrationId) {
        this.registrationId = registrationId;
    }
}
