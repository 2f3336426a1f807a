package com.caldenor.prisaria;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 23: a publisher link opens TrackDetailActivity, which lists the publisher's buffet and retail books in tabs. */
@RunWith(RobolectricTestRunner.class)
public class TrackDetailActivityTest extends BackendTest {

    static Intent publisherIntent(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackDetailActivity.class);
        intent.putExtra("publisherId", id);
        intent.putExtra("publisherName", name);
        intent.putExtra("tracked", false);
        return intent;
    }

    @Test
    public void publisherPageListsBothStores() throws Exception {
        TrackDetailActivity activity = Robolectric.buildActivity(TrackDetailActivity.class, publisherIntent("502", "Lantern Books")).setup().get();
        assertTrue(waitFor(() -> activity.viewPager.getAdapter() != null));
        // Lantern Books has 9002 in the magazine buffet and 9002, 9003 at retail: two tabs
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertTrue(StoreViews.shows(activity.findViewById(R.id.toolbar), "Lantern Books"));
        // the first tab lists the publisher's books
        assertTrue(waitFor(() -> StoreViews.shows(activity.viewPager, "Mountain Trails")));
    }

    @Test
    public void publisherWithoutBooksClosesPage() throws Exception {
        TrackDetailActivity activity = Robolectric.buildActivity(TrackDetailActivity.class, publisherIntent("999", "Nobody Press")).setup().get();
        assertTrue(waitFor(activity::isFinishing));
    }

    /** A member follows the publisher from its page and unfollows it again; the server keeps the state. */
    @Test
    public void memberFollowsAndUnfollowsPublisher() throws Exception {
        StoreLogin.logIn();
        TrackDetailActivity activity = Robolectric.buildActivity(TrackDetailActivity.class, publisherIntent("502", "Lantern Books")).setup().get();
        assertTrue(waitFor(() -> activity.viewPager.getAdapter() != null));
        StoreViews.click(activity.findViewById(R.id.btnMenuTrack));
        assertTrue(waitFor(() -> activity.tracked));
        assertTrue(StoreViews.shows(activity.findViewById(R.id.btnMenuTrack), activity.getString(R.string.Tracked)));
        StoreViews.click(activity.findViewById(R.id.tooltip_track_gotit_button)); // the first follow explains unfollowing
        assertEquals("1", app.api.TrackApi.getInstance().getTrackList().getResultBean().getCount());
        StoreViews.click(activity.findViewById(R.id.btnMenuTrack));
        assertTrue(waitFor(() -> !activity.tracked));
        assertEquals("0", app.api.TrackApi.getInstance().getTrackList().getResultBean().getCount());
    }
}
