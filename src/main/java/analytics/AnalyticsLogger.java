/*
 * Declares an analytics sink for sessions, user properties and events. Options and Handle are
 * empty marker types used for session options and the returned handle, all kept for the SDK.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

public interface AnalyticsLogger {
    @KeepForSdk
    interface Options {
    }

    @KeepForSdk
    interface Handle {
    }

    @KeepForSdk
    Handle createSession(String name,
                         Options options);

    @KeepForSdk
    void setUserProperty(String userID,
                         String name,
                         Object value);

    @KeepForSdk
    void logEvent(String contentID,
                  String eventName,
                  Bundle eventData);
}
