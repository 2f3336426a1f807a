package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import app.prisaria.category.CategoryContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** "more" on a detail page opens ContentGroupLikeActivity, which lists the titles related to the book. */
@RunWith(RobolectricTestRunner.class)
public class ContentGroupLikeActivityTest extends BackendTest {

    @Test
    public void listsRelatedRetailTitles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentGroupLikeActivity.class);
        intent.putExtra("productId", "9001");
        intent.putExtra("bookListType", 2);
        intent.putExtra("channelId", "1");
        intent.putExtra("searchContentType", CategoryContentType.BOOK);
        intent.putExtra("magazineSeries", "");
        ContentGroupLikeActivity activity = Robolectric.buildActivity(ContentGroupLikeActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // same author (Mira Chen) and same category tree: related; the book itself is not listed
        assertTrue(waitFor(() -> StoreViews.shows(root, "Old Roads")));
        assertFalse(StoreViews.shows(root, "The Quiet Harbor"));
    }
}
