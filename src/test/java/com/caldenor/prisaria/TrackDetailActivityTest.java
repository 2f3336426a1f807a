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
        assertEquals("Lantern Books", ((android.widget.TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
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
        activity.findViewById(R.id.btnMenuTrack).performClick();
        assertTrue(waitFor(() -> activity.tracked));
        assertEquals(activity.getString(R.string.Tracked), activity.trackMenuText.getText().toString());
        assertEquals("1", app.api.TrackApi.getInstance().getTrackList().getResultBean().getCount());
        activity.findViewById(R.id.btnMenuTrack).performClick();
        assertTrue(waitFor(() -> !activity.tracked));
        assertEquals("0", app.api.TrackApi.getInstance().getTrackList().getResultBean().getCount());
    }
}
