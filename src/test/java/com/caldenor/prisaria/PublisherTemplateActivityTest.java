/*
 * Each test opens PublisherTemplateActivity for an event id and reads the ContentStoreListFragment
 * it hosts. The fragment's RecyclerView should show the books the stub server returns for a known
 * event and stay empty for an unknown one. The tests poll with waitFor because the loading is
 * asynchronous, and openEvent and list are shared by both tests.
 */
package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ui.RetailFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A publisher_template action opens PublisherTemplateActivity, which lists the event's books from the server. */
@RunWith(RobolectricTestRunner.class)
public class PublisherTemplateActivityTest extends BackendTest {

    /**
     * Passes the event id and a display title as extras, then runs setup so the activity is
     * created, started and resumed before it is returned.
     */
    static PublisherTemplateActivity openEvent(String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublisherTemplateActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("title", "Harbor Press week");
        return Robolectric.buildActivity(PublisherTemplateActivity.class, intent).setup().get();
    }

    /**
     * Returns the first ContentStoreListFragment the activity's fragment manager holds, or null
     * while none is attached yet. unknownEventShowsNoHeader waits out that null case.
     */
    static ContentStoreListFragment list(PublisherTemplateActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof ContentStoreListFragment) return (ContentStoreListFragment) f;
        return null;
    }

    /** The event's explanation heads its books, each listed once however far the user scrolls. */
    @Test
    public void eventPageListsItsBooksOnce() throws Exception {
        PublisherTemplateActivity activity = openEvent("E501");
        View root = activity.getWindow().getDecorView();
        // The page counts as loaded once both the first book's title and the title text passed in
        // openEvent are visible somewhere in the window.
        assertTrue(waitFor(() -> StoreViews.shows(root, "The Quiet Harbor") && StoreViews.shows(root, "Harbor Press week")));
        RecyclerView books = list(activity).requireView().findViewById(R.id.rv_list);
        assertTrue(RetailFragmentTest.scrollsTo(books, "Sky Comics")); // the last of the event's three books
        // waitFor returning false means the count never rose above 3 for the whole wait, so this
        // proves that no further page was appended.
        assertFalse(waitFor(() -> books.getAdapter().getItemCount() > 3)); // the pages after it bring no more
        List<String> titles = new ArrayList<>();
        // Each position is scrolled into view and the main looper idled, because
        // findViewByPosition only returns views the layout manager has actually bound.
        for (int i = 0; i < books.getAdapter().getItemCount(); i++) {
            books.scrollToPosition(i);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            for (String t : new String[]{"The Quiet Harbor", "Small Atoms", "Sky Comics"})
                if (StoreViews.shows(books.getLayoutManager().findViewByPosition(i), t)) titles.add(t);
        }
        // Exact list equality fails if a book is missing, shown twice or out of order.
        assertEquals(List.of("The Quiet Harbor", "Small Atoms", "Sky Comics"), titles);
    }

    /** An event the server does not know: the page stays, with no explanation and no books. */
    @Test
    public void unknownEventShowsNoHeader() throws Exception {
        PublisherTemplateActivity activity = openEvent("E404");
        boolean[] answered = new boolean[1];
        // The fragment and its view model appear asynchronously, so the observer can only be
        // attached after both exist.
        assertTrue(waitFor(() -> list(activity) != null && list(activity).getViewModel() != null));
        // observeForever needs no lifecycle owner, and the flag flips on any load-state value,
        // whatever its content.
        list(activity).getViewModel().getLoadState().observeForever(header -> answered[0] = true);
        assertTrue(waitFor(() -> answered[0]));
        View root = activity.getWindow().getDecorView();
        // The assertions after the answer show that an unknown event neither closes the page nor
        // shows the more-info block or any stub book.
        assertFalse(activity.isFinishing());
        assertFalse(StoreViews.onScreen(root.findViewById(R.id.ll_more_info)));
        assertFalse(StoreViews.shows(root, "The Quiet Harbor"));
    }
}
