package com.caldenor.prisaria;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prisaria.category.CategoryContentType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the toolbar; results come from the store's search call and the keyword goes into the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends BackendTest {

    static SearchActivity openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("bookListType", 2);
        intent.putExtra("channelId", "1");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Types the keyword into the toolbar's search box and presses Enter. */
    static void search(SearchActivity activity, String keyword) {
        EditText edit = activity.titleBar.getEditSearchKeyword();
        assertTrue(StoreViews.onScreen(edit));
        edit.requestFocus();
        edit.setText(keyword);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The keyword typed into the toolbar's one-line search box and Enter pressed: no line break reaches the search or the history. */
    @Test
    public void typedKeywordSearchesRetailAndIsRemembered() throws Exception {
        SearchActivity activity = openSearch();
        search(activity, "harbor");
        View root = activity.getWindow().getDecorView();
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "The Quiet Harbor")));
        assertFalse(StoreViews.shows(root, "Sky Comics"));
        assertEquals("harbor", RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).getString("history", ""));
    }

    /** The search form lists the remembered keywords newest first; tapping one searches it again and makes it the newest. */
    @Test
    public void historyRowSearchesAgainAndMovesToNewest() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).edit().putString("history", "roads,harbor").commit();
        SearchActivity activity = openSearch();
        ViewGroup history = activity.findViewById(R.id.linearHistory);
        assertTrue(StoreViews.shows(history.getChildAt(0), "harbor"));
        View older = history.getChildAt(2);
        assertTrue(StoreViews.shows(older, "roads"));
        StoreViews.click(older);
        assertEquals("roads", activity.keyword);
        assertEquals(View.GONE, activity.findViewById(R.id.rlSearchForm).getVisibility());
        assertEquals("harbor,roads", RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).getString("history", ""));
        View root = activity.getWindow().getDecorView();
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Old Roads")));
    }

    /** The delete mark on a history row forgets that keyword only. */
    @Test
    public void deletingHistoryRowForgetsKeyword() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).edit().putString("history", "roads,harbor").commit();
        SearchActivity activity = openSearch();
        ViewGroup history = activity.findViewById(R.id.linearHistory);
        StoreViews.click(history.getChildAt(0).findViewById(R.id.rlDeleteRow));
        assertEquals("roads", RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).getString("history", ""));
        assertEquals(1, history.getChildCount());
        assertTrue(waitFor(() -> StoreViews.shows(history, "roads")));
        assertFalse(StoreViews.shows(history, "harbor"));
    }

    /** Searching books and media, as from the store's first tab: a show found is a media card, and tapping it opens the show's page. */
    @Test
    public void showFoundWithBooksOpensItsMediaPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("bookListType", 2);
        intent.putExtra("channelId", "1");
        intent.putExtra("searchContentType", CategoryContentType.BOOK_AND_MEDIA);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search(activity, "harbor");
        View root = activity.getWindow().getDecorView();
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "The Quiet Harbor")));
        assertTrue(app.ui.RetailFragmentTest.scrollsTo(activity.findViewById(R.id.rv_list), "Harbor Walk"));
        View title = StoreViews.withText(root, "Harbor Walk");
        assertEquals(R.id.tvMediaTitle, title.getId());
        View card = title;
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        StoreViews.click(card);
        assertEquals(MediaDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Searching the library (its search button opens list type 8): the results are one list, not three pages of the same list. */
    @Test
    public void librarySearchShowsOneListOfResults() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("bookListType", 8);
        intent.putExtra("channelId", "1");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search(activity, "harbor");
        assertTrue(waitFor(() -> activity.viewPager.getAdapter() != null));
        assertEquals(1, activity.viewPager.getAdapter().getCount());
    }
}
