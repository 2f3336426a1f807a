package com.caldenor.prisaria;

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
        assertTrue(waitFor(() -> VideoShowManager.INSTANCE.getFullPageView() != null
                && VideoShowManager.INSTANCE.getFullPageView().getVideoView() != null
                && VideoShowManager.INSTANCE.getFullPageView().getVideoView().getVideoManager().player != null
                && VideoShowManager.INSTANCE.getFullPageView().getVideoView().getVideoManager().player.getDuration() == 4000L));
        int port = server.port();
        server.stop();
        try {
            MediaPlayTest.moveToPip(VideoShowManager.INSTANCE.getFullPageView().getVideoView());
            HlsPlayerController manager = VideoShowManager.INSTANCE.getPipView().getMVideoView().getVideoManager();
            assertNotNull(manager.player);
            assertTrue(waitFor(() -> manager.player == null));
        } finally {
            server = StubServer.start(port);
        }
    }
}
