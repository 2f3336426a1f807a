// Stand-in for the unserved TUNE SDK: reaches Google Cloud Messaging by reflection, as TUNE does; without GCM on the build the calls throw.
package com.tune.ma.push;

import android.content.Context;

public class TuneGooglePlayServicesDelegate {
    private static final String GCM_CLASS = "com.google.android.gms.gcm.GoogleCloudMessaging";

    private TuneGooglePlayServicesDelegate() {
    }

    public static Object getGCMInstance(Context context) throws Exception {
        return Class.forName(GCM_CLASS).getMethod("getInstance", Context.class).invoke(null, context);
    }

    public static void unregisterGCM(Object gcm) throws Exception {
        Class.forName(GCM_CLASS).getMethod("unregister").invoke(gcm);
    }

    public static String registerGCM(Object gcm, String senderId) throws Exception {
        return (String) Class.forName(GCM_CLASS).getMethod("register", String[].class).invoke(gcm, (Object) new String[] {senderId});
    }
}
