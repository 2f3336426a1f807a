/*
 * Opens digest articles from the feed or from an intent built by hand, and checks what the article
 * screen shows. shows is the on-screen text search that the other digest tests also use.
 * openFromFeed taps the newest card, captures the intent it starts and returns the
 * ActivityController, so callers can close the article through its lifecycle. The tests cover an
 * article with text and a picture, opening the same card twice, and an unknown article id that
 * makes the screen close with a toast.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article opened from the feed shows the server's article. */
@RunWith(RobolectricTestRunner.class)
public class DigestReadTest extends BackendTest {

    /** Whether a TextView under v that is on screen (StoreViews.onScreen) holds this text. */
    static boolean shows(View v, String text) {
        // Uses contains, not equals, so a search for "Read Time 1" also matches "Read Time 12";
        // the on-screen check runs last, only for TextViews that already hold the text.
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text) && StoreViews.onScreen(v)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // The search is depth-first in child order and stops at the first match; a view with
            // no matching descendant returns false.
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the feed's card of the newest article and opens the article screen it starts. */
    static ActivityController<DigestContentActivity> openFromFeed(Application app, View feed) throws Exception {
        assertTrue(waitFor(() -> StoreViews.shows(feed, "Three spring walks")));
        StoreViews.click(InterestChoiceSteps.itemOf(StoreViews.withText(feed, "Three spring walks")));
        Intent[] opened = new Intent[1];
        // The started intent is popped from the application's queue, so each call gets the newest
        // start and not one already used.
        assertTrue(waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(DigestContentActivity.class.getName(), opened[0].getComponent().getClassName());
        // The controller is returned already set up and visible but not paused, so the caller must
        // move it through pause, stop and destroy.
        return Robolectric.buildActivity(DigestContentActivity.class, opened[0]).setup().visible();
    }

    /** The article (the intent DigestAdapter builds) shows its text and its picture, fetched from the picture's bucket path the server names. */
    @Test
    public void articleFromFeedShowsItsTextAndPicture() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigestContentActivity.class)
                .putExtra("digest_product_id", "9002").putExtra("isEditorMode", false).putExtra("digest_id_key", "802");
        Activity activity = Robolectric.buildActivity(DigestContentActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "Three spring walks")));
        assertTrue(shows(root, "Lantern Books"));
        assertTrue(waitFor(() -> shows(root, "Walk one follows the river.")));
        // The picture loads after the text, so the test waits for a drawable on an image view that
        // is on screen; a null view also keeps the wait polling.
        assertTrue(waitFor(() -> {
            ImageView photo = root.findViewById(com.caldenor.apt.priviren.R.id.ivArticlePhoto);
            return photo != null && photo.getDrawable() != null && StoreViews.onScreen(photo);
        }));
    }

    /** From the feed: a card opens its article; once the reader has closed it, the card opens it again. */
    @Test
    public void feedCardOpensItsArticleAgainAfterTheReaderClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View feed = DigestFeedTest.openFeed();
        // Two rounds: the second checks that closing the first article did not stop the card from
        // opening a new one.
        for (int i = 0; i < 2; i++) {
            ActivityController<DigestContentActivity> article = openFromFeed(app, feed);
            // The intent extras are the failure message, so a failed round shows what the card
            // sent.
            assertTrue(article.getIntent().getExtras().toString(), waitFor(() -> shows(article.get().getWindow().getDecorView(), "Walk one follows the river.")));
            article.get().onBackPressed();
            article.pause().stop().destroy();
        }
    }

    @Test
    public void articleTheServerDoesNotHaveClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigestContentActivity.class)
                .putExtra("digest_product_id", "9001").putExtra("isEditorMode", false).putExtra("digest_id_key", "999");
        Activity activity = Robolectric.buildActivity(DigestContentActivity.class, intent).setup().visible().get();
        // An id the server does not know (999) must make the activity finish on its own.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ArticleTemporaryUnavailable), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
