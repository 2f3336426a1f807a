package com.caldenor.epubreader.epubReaderMVP;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.JPGReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.epub.SearchPageCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 48: searching a word in the book lists the chapters that hold it; picking one returns chapter and keyword to the reader. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderSearchActivityTest extends BackendTest {

    private static NAEpubbook openBook(String id, String... chapters) throws Exception {
        TestBooks.writeEpub(id, "Search Me", chapters);
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, TestBooks.detail(id, "Search Me", "epub"), JPGReader.class);
        return Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get().getPresenter().getEpubBook();
    }

    private static EpubReaderSearchActivity search(NAEpubbook book) throws Exception {
        // As the reader's search icon starts it (app.galmelix.SearchClickListener).
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EpubReaderSearchActivity.class).putExtra("EpubBook", book);
        SearchPageCache.INSTANCE.clearCache();
        EpubReaderSearchActivity activity = Robolectric.buildActivity(EpubReaderSearchActivity.class, intent).setup().get();
        assertTrue(waitFor(SearchPageCache.INSTANCE::isAllCached));
        return activity;
    }

    @Test
    public void wordIsFoundInItsChapterAndPickingItReturnsThePlace() throws Exception {
        EpubReaderSearchActivity activity = search(openBook("ep48", "A lighthouse keeper.", "The ferry to the island.", "Back at the lighthouse."));
        new EpubReaderSearchActivity.SearchSubmitListener(activity).onSearch("lighthouse");
        assertTrue(waitFor(() -> activity.searchContentList.getAdapter() != null));
        assertEquals(2, activity.searchContentList.getAdapter().getItemCount());
        assertTrue(activity.searchResultText.getText().toString().contains("lighthouse"));

        androidx.recyclerview.widget.RecyclerView.Adapter adapter = activity.searchContentList.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(activity.searchContentList, 0);
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(11291, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2", result.getStringExtra("chapter"));
        // The reader then pages to the found sentence.
        assertEquals("Back at the lighthouse.", result.getStringExtra("keyword"));
    }

    @Test
    public void wordNotInTheBookListsNothing() throws Exception {
        EpubReaderSearchActivity activity = search(openBook("ep48b", "Only sand here."));
        new EpubReaderSearchActivity.SearchSubmitListener(activity).onSearch("harbour");
        assertTrue(waitFor(() -> activity.loadingProgressBar.getVisibility() != android.view.View.VISIBLE));
        assertTrue(activity.searchContentList.getAdapter() == null || activity.searchContentList.getAdapter().getItemCount() == 0);
    }
}
