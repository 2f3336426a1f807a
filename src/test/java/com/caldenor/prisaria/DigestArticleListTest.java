package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 30: the article list of one publisher (the intent DigestContentFragment's openArticleList builds). */
@RunWith(RobolectricTestRunner.class)
public class DigestArticleListTest extends BackendTest {

    private static Activity open(int type, int id, String keywords) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigestArticleListDetailActivity.class)
                .putExtra("digeat_type_intent", type).putExtra("productId_or_ownerId_bundle_key", id).putExtra("keywords_intent_key", keywords);
        return Robolectric.buildActivity(DigestArticleListDetailActivity.class, intent).setup().visible().get();
    }

    @Test
    public void publisherListShowsOnlyThatPublishersArticles() throws Exception {
        View root = open(7, 501, "Harbor Press").getWindow().getDecorView();
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Why harbors matter")));
        assertFalse(DigestReadTest.shows(root, "Three spring walks"));
    }

    @Test
    public void bookListShowsTheArticlesAboutThatBook() throws Exception {
        View root = open(6, 9002, "Mountain Trails").getWindow().getDecorView();
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Three spring walks")));
        assertFalse(DigestReadTest.shows(root, "Why harbors matter"));
    }
}
