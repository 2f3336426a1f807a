/*
 * Exercises the push service by building a notification push bundle and passing it to
 * `onMessageReceived`, then reading what the notification manager's shadow has posted. The first
 * test launches the app once, then delivers the push with the `notificationControl` setting off
 * and on. It checks the title and text, and that the tap intent opens `MainActivity` carrying an
 * `ActionData` with the push type and news id. The second test hands the service a new token and
 * waits until the stub server records it under the logged-in member.
 */
package com.caldenor.prisaria.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.caldenor.network.beans.sub.ActionData;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.StoreLogin;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push delivered to the messaging service shows its notification; a tap opens MainActivity with the push as its action. */
@RunWith(RobolectricTestRunner.class)
public class NAFirebaseMessagingServiceTest extends BackendTest {

    /**
     * Each call builds a new service, but the returned list holds every notification posted so far
     * in the test. An empty list after the disabled delivery, then one entry after the enabled
     * one, therefore shows the first push posted nothing.
     */
    private static List<Notification> deliver() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        push.putString("google.message_id", "m-2");
        push.putString("gcm.n.e", "1");
        // The `gcm.notification.*` keys are where `RemoteMessage` reads the notification's title
        // and body. `pushType` and `newsId` travel as data entries and come back through
        // `ActionData`.
        push.putString("gcm.notification.title", "New issue");
        push.putString("gcm.notification.body", "Read it now");
        push.putString("pushType", "1");
        push.putString("newsId", "42");
        NAFirebaseMessagingService service = Robolectric.buildService(NAFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push));
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushShowsNotificationThatOpensMainWithItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app has started once (the server's options enable push-notification).
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Waits until the launcher starts its next activity, so startup has finished before any
        // push arrives.
        assertTrue(waitFor(() -> shadowOf(app).getNextStartedActivity() != null));

        // The user turned notifications off in Settings: nothing is shown.
        app.getSharedPreferences("setting", 0).edit().putBoolean("notificationControl", false).commit();
        assertTrue(deliver().isEmpty());

        app.getSharedPreferences("setting", 0).edit().putBoolean("notificationControl", true).commit();
        List<Notification> shown = deliver();
        assertEquals(1, shown.size());
        assertEquals("New issue", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Read it now", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The shadow of the content `PendingIntent` returns the `Intent` it wraps, which is what a
        // tap would start.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", ((ActionData) tap.getSerializableExtra("actionData")).getPushType());
        assertEquals("42", ((ActionData) tap.getSerializableExtra("actionData")).getNewsId());
    }

    @Test
    public void newTokenIsRegisteredForTheMember() throws Exception {
        StoreLogin.logIn();
        // The service is built and sent the token directly, as the messaging library would on a
        // token change.
        Robolectric.buildService(NAFirebaseMessagingService.class).create().get().onNewToken("tok-1");
        // The server did not know the token: the app registers it and ties it to the member's e-mail.
        assertTrue(waitFor(() -> "reader@example.com".equals(ServerState.pushTokens(server).get("tok-1"))));
        // Comparing the whole map also proves exactly one token is registered on the server.
        assertEquals(Map.of("tok-1", "reader@example.com"), ServerState.pushTokens(server));
    }
}
