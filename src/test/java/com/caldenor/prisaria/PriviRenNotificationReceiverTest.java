/*
 * Each test sends a broadcast to PriviRenNotificationReceiver with chosen extras, then reads what
 * the shadow NotificationManager collected, checking the notice's text, its title and the activity
 * its tap intent opens. Notifications add up within one test, so the second test's count depends
 * on its first broadcast posting nothing.
 */
package com.caldenor.prisaria;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscription-expiry broadcast posts a notification that opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PriviRenNotificationReceiverTest extends BackendTest {

    /**
     * Copies the given extras into an intent aimed explicitly at the receiver. It then returns
     * every notification posted so far in the test, not only those from this broadcast.
     */
    private static List<Notification> deliver(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(extras).setClass(app, PriviRenNotificationReceiver.class);
        app.sendBroadcast(intent);
        // The broadcast is queued on the main looper, so idling it is what runs onReceive before
        // the notifications are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void threeDaysBeforeNoticeOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> shown = deliver(new Intent().putExtra("notification_3_days_before", "subscription_expired_3_days_before"));
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.gtNotification3DaysBefore), shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(app.getString(R.string.GtDigest), shadowOf(shown.get(0)).getContentTitle().toString());
        // The shadow of the content PendingIntent gives back the Intent it wraps, which shows
        // which activity a tap would start.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void bothExtrasLeaveTheCurrentDayNoticeAndOtherValuesNone() {
        Application app = RuntimeEnvironment.getApplication();
        // A value that matches neither expected string posts nothing, so the manager stays empty
        // and the next count reflects only the two-extra broadcast.
        assertTrue(deliver(new Intent().putExtra("notification_current", "something_else")).isEmpty());
        List<Notification> shown = deliver(new Intent()
                .putExtra("notification_3_days_before", "subscription_expired_3_days_before")
                .putExtra("notification_current", "subscription_expired_current"));
        // Both notices use id 0, so the current-day one replaces the 3-days-before one.
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.gtNotificationCurrentDate), shadowOf(shown.get(0)).getContentText().toString());
    }
}
