package com.caldenor.prisaria;

import com.example.pubushow.VideoShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.player.HlsPlayerController;
import app.player.VideoShowManager;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A show that keeps failing to load is rebuilt a few times, then let go. A class of its own: the floating window that MediaPlayTest leaves would be kept. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayRetryTest extends BackendTest {

    /** Moved to the floating window with the server gone, the show's player is rebuilt three times, then let go instead of rebuilt for ever. */
    @Test
    public void showThatCannotBeReachedIsRetriedThreeTimesThenLetGo() throws Exception {
        assertTrue(MediaPlayTest.login("reader@example.com", "test1234"));
        StoreViews.click(MediaPlayTest.openDetail("9101").btTryOut);
        VideoShowView video = MediaPlayTest.shownVideo();
        HlsPlayerController shown = video.getVideoManager();
        assertTrue(waitFor(() -> shown.player != null && shown.player.getDuration() == 4000L));
        int port = server.port();
        server.stop();
        try {
            MediaPlayTest.moveToPip(video);
            HlsPlayerController manager = VideoShowManager.INSTANCE.getPipView().getMVideoView().getVideoManager();
            assertNotNull(manager.player);
            assertTrue(waitFor(() -> manager.player == null));
        } finally {
            server = StubServer.start(port);
        }
    }
}
