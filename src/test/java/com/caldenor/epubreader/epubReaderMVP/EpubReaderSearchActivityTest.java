/*
 * Drives a shelf EPUB from the bookcase's read-now through the reader, its page overview and the
 * search screen, against the stub backend. Each screen's intent is taken from the screen that
 * started it and built as the next activity. Results go back up by hand with receiveResult, from
 * search to overview to reader. TestBooks.answer plays the page script by replying to the last
 * JavaScript call the page made, so the replies must come in the order the app asks for them.
 */
package com.caldenor.epubreader.epubReaderMVP;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.epub.SearchPageCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search of a shelf EPUB's overview lists the chapters holding a word; the one picked opens in the reader at the word. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderSearchActivityTest extends BackendTest {

    /** Types the word into the search bar and presses the keyboard's search key, as the reader does. */
    private static void search(EpubReaderSearchActivity activity, String word) {
        EditText edit = activity.titleBar.searchKeywordEdit;
        assertTrue(StoreViews.onScreen(edit));
        edit.setText(word);
        // Only a key-up of Enter is sent, and the checks after each call rely on it starting the
        // search.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void wordSearchedFromTheOverviewIsReadWhereItStands() throws Exception {
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.readNow(TestBooks.shelfBook("9004"))).setup().get();
        TestBooks.showChapter(reader.epubWebview);
        Intent opened = TestBooks.openOverview(reader);
        EpubReaderPreviewActivity overview = Robolectric.buildActivity(EpubReaderPreviewActivity.class, opened).setup().get();
        StoreViews.click(overview.titleBar.searchButton);
        Intent searching = TestBooks.started(overview, EpubReaderSearchActivity.class);
        EpubReaderSearchActivity activity = Robolectric.buildActivity(EpubReaderSearchActivity.class, searching).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Queries wait until every page is cached, so what they find doesn't depend on how far
        // caching got.
        assertTrue(waitFor(SearchPageCache.INSTANCE::isAllCached));

        search(activity, "harbour");
        // The book's chapters hold no such word, so the not-found message, formatted with the
        // word, must be shown.
        String none = String.format(activity.getString(R.string.SorryCantFindAnyResult), "harbour");
        assertTrue(waitFor(() -> StoreViews.shows(screen, none)));

        search(activity, "chapter 2");
        assertTrue(waitFor(() -> StoreViews.shows(screen, String.format(activity.getString(R.string.epub_chapter), "2"))));
        // Only the second chapter's text holds "chapter 2", so the list has one row.
        assertEquals(1, activity.searchContentList.getAdapter().getItemCount());
        StoreViews.click(activity.searchContentList.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(11291, shadowOf(activity).getResultCode());
        // The search result is handed to the overview under the intent that started the search,
        // and the overview must in turn finish with 1024 for the reader.
        shadowOf(overview).receiveResult(searching, 11291, shadowOf(activity).getResultIntent());
        assertEquals(1024, shadowOf(overview).getResultCode());
        shadowOf(reader).receiveResult(opened, 1024, shadowOf(overview).getResultIntent());

        // The reader opens the second chapter and the page script pages to the sentence found.
        NAEpubWebview page = reader.epubWebview;
        assertTrue(TestBooks.loadChapter(page).contains("Small Atoms by Ada Lin, chapter 2 of 2."));
        TestBooks.answer(page, "getPageCount(", "3");
        // With three pages, the script answers that the word stands on page 2. The call must carry
        // the sentence searched, and the reader then turns to that page.
        String searched = TestBooks.answer(page, "searchKeywordPos(", "2");
        assertTrue(searched, searched.contains("chapter 2 of 2"));
        assertEquals("go2Page(2);", TestBooks.answer(page, "go2Page(", "\"720,0\""));
    }
}
