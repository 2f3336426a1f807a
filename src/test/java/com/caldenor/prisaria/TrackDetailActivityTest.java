package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import com.caldenor.network.Result;
import com.caldenor.network.beans.TrackListBean;
import com.kosalgeek.android.caching.FileCacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A publisher link opens TrackDetailActivity, which lists the publisher's buffet and retail books in tabs. */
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

    /** A member adds a retail book of the publisher to the cart and leaves the page before the cart has answered. */
    @Test
    public void bookAddedToCartRightBeforeLeavingIsInTheCart() throws Exception {
        BuyerLogin.logIn();
        org.robolectric.android.controller.ActivityController<TrackDetailActivity> page = Robolectric.buildActivity(TrackDetailActivity.class, publisherIntent("502", "Lantern Books")).setup();
        TrackDetailActivity activity = page.get();
        assertTrue(waitFor(() -> activity.viewPager.getAdapter() != null && StoreViews.shows(activity.viewPager, "Mountain Trails")));
        app.ui.RetailFragmentTest.tapTab(activity.viewPager, activity.getString(R.string.DrawerStore));
        assertTrue(waitFor(() -> StoreViews.shows(activity.viewPager, "Sky Comics")));
        View row = StoreViews.withText(activity.viewPager, "Sky Comics");
        while (row.findViewById(com.caldenor.apt.priviren.R.id.btnAddToShoppingCart) == null) row = (View) row.getParent();
        StoreViews.click(row.findViewById(com.caldenor.apt.priviren.R.id.btnAddToShoppingCart));
        page.pause().stop().destroy();
        assertTrue(waitFor(() -> app.cache3.ObjectHolder.getSecondListHolder().containsProductId("9003")));
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the cart's answer reaches the page that is gone
    }

    @Test
    public void publisherWithoutBooksClosesPage() throws Exception {
        TrackDetailActivity activity = Robolectric.buildActivity(TrackDetailActivity.class, publisherIntent("999", "Nobody Press")).setup().get();
        assertTrue(waitFor(activity::isFinishing));
    }

    /**
     * A member opens the publisher's page from the publisher row of its book Sky Comics, which follows the publisher, and
     * unfollows it there (the page then holds its first listed book, Mountain Trails); the server keeps the state, and
     * the publisher's other book shows it followed.
     */
    @Test
    public void memberFollowsAndUnfollowsPublisher() throws Exception {
        StoreLogin.logIn();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivityTest.detailIntent(2, "9003")).setup().get();
        assertTrue(waitFor(() -> StoreViews.onScreen(detail.trackText)));
        StoreViews.click(detail.findViewById(R.id.rlTrack));
        Intent page = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        TrackDetailActivity activity = Robolectric.buildActivity(TrackDetailActivity.class, page).setup().get();
        assertTrue(waitFor(() -> activity.tracked && activity.viewPager.getAdapter() != null));
        assertTrue(StoreViews.shows(activity.findViewById(R.id.btnMenuTrack), activity.getString(R.string.Tracked)));
        StoreViews.click(activity.findViewById(R.id.tooltip_track_gotit_button)); // the first follow explains unfollowing
        assertEquals("1", app.api.TrackApi.getInstance().getTrackList().getResultBean().getCount());
        // The publisher's other book, Mountain Trails, shows it followed ("Lantern Books" has a space).
        FileCacher<Object> follows = new FileCacher<>(activity, "TrackListToLocalCache");
        assertTrue(waitFor(() -> follows.hasCache() && "1".equals(((Result<TrackListBean>) follows.readCache()).getResultBean().getCount())));
        BookDetailActivity other = Robolectric.buildActivity(BookDetailActivity.class, BookDetailActivityTest.detailIntent(2, "9002")).setup().get();
        assertTrue(waitFor(() -> StoreViews.shows(other.trackText, other.getString(R.string.txt_tracked_bookstore))));
        StoreViews.click(activity.findViewById(R.id.btnMenuTrack));
        assertTrue(waitFor(() -> StoreViews.shows(activity.findViewById(R.id.btnMenuTrack), activity.getString(R.string.Track))));
        assertEquals("0", app.api.TrackApi.getInstance().getTrackList().getResultBean().getCount());
    }
}
