package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import com.caldenor.beans.CommonBean;
import com.caldenor.member.LoginType;
import com.example.pubushow.VideoShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.LoginManager;
import app.player.MediaShowInfo;
import app.player.VideoShowManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The media detail page's try-out button opens the full-page player on the server's show info, with its
 * subtitle tracks; the player's picture-in-picture button moves playback into the floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayTest extends BackendTest {

    public static boolean login(String account, String password) throws InterruptedException {
        LoginManager manager = LoginManager.getInstance();
        if (manager.loginService == null) manager.init(RuntimeEnvironment.getApplication(), null);
        String before = CommonBean.getToken();
        int result = manager.loginService.loginWithAccount(account, password, LoginType.GENERAL, "", false);
        return result == 0 && waitFor(() -> CommonBean.getToken() != null && !CommonBean.getToken().isEmpty()
                && !CommonBean.getToken().equals(before));
    }

    public static MediaDetailActivity openDetail(String pid) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaDetailActivity.class)
                .putExtra("productId", pid).putExtra("channelId", "2").putExtra("bookListType", 2);
        MediaDetailActivity activity = Robolectric.buildActivity(MediaDetailActivity.class, intent).setup().visible().get();
        assertTrue(waitFor(() -> activity.getMediaDetail() != null && StoreViews.onScreen(activity.btTryOut)));
        return activity;
    }

    /** The full-page player's show, once the server's show info has reached it. */
    public static VideoShowView shownVideo() throws InterruptedException {
        assertTrue(waitFor(() -> VideoShowManager.INSTANCE.getFullPageView() != null
                && VideoShowManager.INSTANCE.getFullPageView().getVideoView() != null
                && VideoShowManager.INSTANCE.getFullPageView().getVideoView().getCurrentMediaInfo() != null));
        return VideoShowManager.INSTANCE.getFullPageView().getVideoView();
    }

    @Test
    public void tryOutPlaysTheServersPlaylistOnlyForTheTrialPart() throws Exception {
        assertTrue(login("reader@example.com", "test1234"));
        MediaDetailActivity activity = openDetail("9101");
        // the show's length, which the server sends in milliseconds
        assertTrue(StoreViews.onScreen(activity.tvMediaLength));
        assertTrue(activity.tvMediaLength.getText().toString(), activity.tvMediaLength.getText().toString().endsWith("00:12"));
        StoreViews.click(activity.btTryOut);
        VideoShowView video = shownVideo();
        assertTrue(VideoShowManager.INSTANCE.getFullPageShowing());
        MediaShowInfo info = video.getCurrentMediaInfo();
        assertEquals("3001", info.getMediaId());
        assertEquals("Harbor Walk", info.title);
        assertTrue(info.m3uURL, info.m3uURL.contains("/mobile/api/media/getm3u?mid=3001"));
        // not bought: only the trial part (0..4 s of 12) is granted
        assertTrue(info.isTrial);
        assertEquals(4000L, info.trialEndMs);
        assertEquals(12000L, info.durationMs);
        // the show is of a type the player loads subtitle tracks for
        assertFalse(video.getSutitleInfoList().isEmpty());
        com.google.android.exoplayer2.Player player = video.getPlayerView().getPlayer();
        assertNotNull(player);
        // the player itself loads the server's playlist: one 4 s segment for the trial
        assertTrue(waitFor(() -> player.getPlayerError() != null || player.getDuration() != com.google.android.exoplayer2.C.TIME_UNSET));
        assertEquals(null, player.getPlayerError());
        assertEquals(4000L, player.getDuration());

        // picture-in-picture (overlays allowed): the show goes on in the floating window
        moveToPip(video);
        assertTrue(StoreViews.onScreen(VideoShowManager.INSTANCE.getPipView().getPlayPauseButton()));
    }

    /** The player's picture-in-picture button (overlays allowed) moves the show into the floating window. */
    public static void moveToPip(VideoShowView video) throws InterruptedException {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        View pip = video.getCurrentControlBar().getExoPip();
        if (!StoreViews.onScreen(pip)) { // the controls hid themselves: a tap on the player shows them
            assertTrue(StoreViews.onScreen(video.getPlayerView()));
            video.getPlayerView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertTrue(waitFor(() -> StoreViews.onScreen(pip)));
        }
        assertTrue(StoreViews.shows(video.getCurrentControlBar(), "00:04")); // the trial's length beside the time bar
        StoreViews.click(pip);
        assertTrue(waitFor(() -> VideoShowManager.INSTANCE.getPipView() != null && VideoShowManager.INSTANCE.getPipView().isAttachedToWindow()));
    }
}
