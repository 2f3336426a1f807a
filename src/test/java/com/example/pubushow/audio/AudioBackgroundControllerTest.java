/*
 * Plays a show's try-out from its detail page and waits until the full-page view, its video view
 * and its player all exist. Hiding the page's window should raise the controller's notification,
 * whose tap opens VideoShowActivity marked as coming from it. Pause and play broadcasts then set
 * and clear the player's playWhenReady. The exit intent, handed straight to the controller's
 * receiver, removes the notification and stops playback.
 */
package com.example.pubushow.audio;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.MediaPlayTest;
import com.example.pubushow.VideoShowActivity;
import com.example.pubushow.VideoShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player.VideoShowManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio keeps playing when its page is hidden, under a notification whose buttons pause, play and exit. */
@RunWith(RobolectricTestRunner.class)
public class AudioBackgroundControllerTest extends BackendTest {

    @Test
    public void hiddenAudioPageShowsNotificationAndItsButtonsDriveThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(MediaPlayTest.login("reader@example.com", "test1234"));
        // Show 9101 is the one the test server answers.
        MediaDetailActivity activity = MediaPlayTest.openDetail("9101");
        com.caldenor.prisaria.StoreViews.click(activity.btTryOut);
        // The views and the player appear one after another after the tap, so the wait checks each
        // in turn before any is used.
        assertTrue(waitFor(() -> VideoShowManager.INSTANCE.getFullPageView() != null
                && VideoShowManager.INSTANCE.getFullPageView().getVideoView() != null
                && VideoShowManager.INSTANCE.getFullPageView().getVideoView().getPlayerView().getPlayer() != null));
        VideoShowView video = VideoShowManager.INSTANCE.getFullPageView().getVideoView();
        assertEquals(1, video.getCurrentMediaInfo().type); // the server's show is audio
        AudioBackgroundController controller = video.getAudioBackgroundController();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the user leaves the page: its window is hidden, the audio goes on under a notification
        activity.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        // The notification is looked up by the controller's own id, so other notifications do not
        // matter.
        Notification n = shadowOf(nm).getNotification(controller.getNotificationId());
        assertNotNull(n);
        // The content intent's saved Intent shows where tapping the notification leads and the
        // from_notify flag it carries.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(VideoShowActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_notify", false));

        // Broadcasts arrive asynchronously, so each player change is awaited rather than asserted
        // at once.
        app.sendBroadcast(new Intent("audio_pause"));
        assertTrue(waitFor(() -> !video.getPlayerView().getPlayer().getPlayWhenReady()));
        app.sendBroadcast(new Intent("audio_play"));
        assertTrue(waitFor(() -> video.getPlayerView().getPlayer().getPlayWhenReady()));

        // the exit button's broadcast, handed to the receiver the page registered
        controller.getReceiver().onReceive(app, new Intent("audio_exit"));
        // After exit the notification is gone and the player is not set to play.
        assertNull(shadowOf(nm).getNotification(controller.getNotificationId()));
        assertFalse(video.getPlayerView().getPlayer().getPlayWhenReady());
    }
}
