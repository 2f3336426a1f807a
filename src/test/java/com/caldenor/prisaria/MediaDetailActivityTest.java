/*
 * Opens MediaDetailActivity on the stub backend's product 9101 through an intent built by
 * openMedia, then checks the page against the server's data. One test only waits for the title and
 * checks the author line. The other logs in, taps the price label to put the product in the cart,
 * and waits until the shared holder's primary list has one entry. It then builds a second page for
 * the same product and checks that page's cart button and badge.
 */
package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** A media card opens MediaDetailActivity, which loads the media product and shows it. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailActivityTest extends BackendTest {

    /**
     * setup() takes the activity through create, start and resume before get() returns it, so the
     * page has started its product load; callers must still wait for the server's answer.
     */
    static MediaDetailActivity openMedia(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaDetailActivity.class);
        intent.putExtra("type", "6");
        intent.putExtra("productId", productId);
        intent.putExtra("bookListType", 2);
        intent.putExtra("channelId", "");
        return Robolectric.buildActivity(MediaDetailActivity.class, intent).setup().get();
    }

    /**
     * Needs no login: the detail comes from the product call alone.
     */
    @Test
    public void retailMediaShowsServerDetail() throws Exception {
        MediaDetailActivity activity = openMedia("9101");
        View root = activity.getWindow().getDecorView();
        // The title arrives asynchronously, so it is polled; the author line is checked only after
        // the title shows.
        assertTrue(waitFor(() -> StoreViews.shows(root, "Harbor Walk")));
        assertTrue(BookDetailActivityTest.showsPart(root, R.id.tvAuthor, "Harbor Press"));
    }

    /** A member puts the media in the cart; the page opened again shows the cart button with the badge counting it. */
    @Test
    public void pageWithACartShowsTheCartButtonAndBadge() throws Exception {
        StoreLogin.logIn();
        MediaDetailActivity first = openMedia("9101");
        View page = first.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(page, "Harbor Walk") && StoreViews.shows(page, "NT$30")));
        // The price label acts as the add-to-cart control.
        StoreViews.click(StoreViews.withText(page, "NT$30"));
        assertTrue(waitFor(() -> app.cache3.ObjectHolder.getInstance().getPrimary() != null && app.cache3.ObjectHolder.getInstance().getPrimary().size() == 1));
        // A new activity rather than the first one, so the cart button and badge come from a fresh
        // page load.
        MediaDetailActivity again = openMedia("9101");
        View root = again.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(root, "Harbor Walk")));
        assertTrue(StoreViews.onScreen(again.findViewById(R.id.fab)));
        // The badge reads "1", matching the single entry awaited above.
        assertTrue(StoreViews.shows(again.findViewById(R.id.fabBadge), "1"));
    }
}
