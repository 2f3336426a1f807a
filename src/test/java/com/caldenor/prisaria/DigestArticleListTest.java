/*
 * Opens DigestArticleListDetailActivity in two ways: through the feed's All Topics grid, or
 * straight from an intent that open builds from a list type, an id and keywords. Each test names
 * one article that must be on screen and one that must not be, so a list that shows every article
 * fails.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article lists of a topic (from the feed's All Topics), a publisher and a book (the intents DigestContentFragment's openArticleList builds). */
@RunWith(RobolectricTestRunner.class)
public class DigestArticleListTest extends BackendTest {

    /**
     * The extra keys are used exactly as the activity reads them, including "digeat_type_intent";
     * a misspelled key leaves the extra unread.
     */
    private static Activity open(int type, int id, String keywords) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigestArticleListDetailActivity.class)
                .putExtra("digeat_type_intent", type).putExtra("productId_or_ownerId_bundle_key", id).putExtra("keywords_intent_key", keywords);
        return Robolectric.buildActivity(DigestArticleListDetailActivity.class, intent).setup().visible().get();
    }

    @Test
    public void topicFromAllTopicsListsItsArticles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View feed = DigestFeedTest.openFeed();
        String allTopics = app.getString(R.string.AllTopics);
        assertTrue(waitFor(() -> StoreViews.shows(feed, allTopics)));
        StoreViews.click(StoreViews.withText(feed, allTopics));
        View topics = feed.findViewById(R.id.gridView);
        assertTrue(waitFor(() -> DigestFeedTest.drawn(feed) && StoreViews.shows(topics, "Travel")));
        StoreViews.click((View) StoreViews.withText(topics, "Travel").getParent()); // the topic's tile
        // A one-element array lets the lambda keep the captured intent, because a lambda can
        // assign only to the contents of a variable, not to a local variable itself.
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the assignment inside the
        // wait keeps the first non-null one.
        assertTrue(waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null));
        View root = Robolectric.buildActivity(DigestArticleListDetailActivity.class, opened[0]).setup().visible().get().getWindow().getDecorView();
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Three spring walks")));
        // DigestReadTest.shows counts only TextViews that are on screen, so this checks that the
        // other article is not shown here.
        assertFalse(DigestReadTest.shows(root, "Why harbors matter"));
    }

    @Test
    public void publisherListShowsOnlyThatPublishersArticles() throws Exception {
        // The publisher list should show only that publisher's article and not the other one.
        View root = open(7, 501, "Harbor Press").getWindow().getDecorView();
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Why harbors matter")));
        assertFalse(DigestReadTest.shows(root, "Three spring walks"));
    }

    @Test
    public void bookListShowsTheArticlesAboutThatBook() throws Exception {
        // Book 9002's list should show the article written about it and not the publisher's one.
        View root = open(6, 9002, "Mountain Trails").getWindow().getDecorView();
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Three spring walks")));
        assertFalse(DigestReadTest.shows(root, "Why harbors matter"));
    }
}
