package com.caldenor.prisaria;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: a book card opens BookDetailActivity, which loads the book from the store's API and shows it. */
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

    @Test
    public void retailBookShowsServerDetail() throws Exception {
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, detailIntent(2, "9001")).setup().get();
        TextView title = activity.findViewById(R.id.txtBookTitle);
        assertTrue(waitFor(() -> "The Quiet Harbor".contentEquals(title.getText())));
        assertTrue(((TextView) activity.findViewById(R.id.txtAuthor)).getText().toString().contains("Mira Chen"));
        assertEquals("9001", activity.bookDetail.getProductId());
    }

    /** Job 22: the detail page fills its related-titles row from the server and "more" opens ContentGroupLikeActivity for this book. */
    @Test
    public void relatedTitlesRowAndMoreLink() throws Exception {
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, detailIntent(2, "9001")).setup().get();
        android.widget.LinearLayout like = activity.findViewById(R.id.linearLike);
        assertTrue(waitFor(() -> like.getChildCount() > 0));
        // 9005 shares the author with 9001, so it is among the related titles
        boolean found = false;
        for (int i = 0; i < like.getChildCount(); i++)
            found |= "Old Roads".contentEquals(((TextView) like.getChildAt(i).findViewById(R.id.txtBookTitle)).getText());
        assertTrue(found);
        activity.findViewById(R.id.txtLikeMore).performClick();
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
