package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A book card opens BookDetailActivity, which loads the book from the store's API and shows it. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest extends BackendTest {

    static Intent detailIntent(int bookListType, String productId) {
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra("cateId", "");
        intent.putExtra("channelId", "1");
        intent.putExtra("productId", productId);
        intent.putExtra("bookListType", bookListType);
        intent.putExtra("magazineSeries", "");
        intent.putExtra("magazineId", "");
        return intent;
    }

    /** Whether the view with this id is on screen (scrolled to as a user scrolls) with text containing part. */
    static boolean showsPart(View root, int id, String part) {
        TextView text = root.findViewById(id);
        return StoreViews.onScreen(text) && text.getText().toString().contains(part);
    }

    /** The page shows the book's title, author, publisher, price button, format, language and description. */
    @Test
    public void retailBookShowsServerDetail() throws Exception {
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, detailIntent(2, "9001")).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(root, "The Quiet Harbor") && StoreViews.shows(root, "NT$180")));
        assertTrue(showsPart(root, R.id.txtAuthor, "Mira Chen"));
        assertTrue(showsPart(root, R.id.txtPublisher, "Harbor Press"));
        assertTrue(showsPart(root, R.id.txtInfoFileType, "EPUB"));
        assertTrue(showsPart(root, R.id.txtInfoLanguage, "English"));
        assertTrue(StoreViews.shows(root, "A lighthouse keeper finds a letter."));
        // a visitor's publisher row offers to follow the store
        assertTrue(StoreViews.shows(activity.trackText, activity.getString(R.string.TrackStore)));
        assertTrue(StoreViews.onScreen(activity.trackImage) && activity.trackImage.getDrawable() != null);
        assertEquals("9001", activity.bookDetail.getProductId());
    }

    /** The detail page fills its related-titles row from the server and "more" opens ContentGroupLikeActivity for this book. */
    @Test
    public void relatedTitlesRowAndMoreLink() throws Exception {
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, detailIntent(2, "9001")).setup().get();
        View like = activity.findViewById(R.id.linearLike);
        // 9005 shares the author with 9001, so it is among the related titles
        assertTrue(waitFor(() -> StoreViews.shows(like, "Old Roads")));
        StoreViews.click(activity.findViewById(R.id.txtLikeMore));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentGroupLikeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("productId"));
        assertEquals(2, next.getIntExtra("bookListType", 0));
    }

    /** A product the store does not sell: the server answers an error and the page closes. */
    @Test
    public void unknownProductClosesPage() throws Exception {
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, detailIntent(2, "424242")).setup().get();
        assertTrue(waitFor(activity::isFinishing));
    }
}
