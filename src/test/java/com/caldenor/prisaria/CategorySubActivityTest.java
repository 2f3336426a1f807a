package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.RetailFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A category link opens CategorySubActivity, whose category page lists that category's books. */
@RunWith(RobolectricTestRunner.class)
public class CategorySubActivityTest extends BackendTest {

    @Test
    public void retailCategoryListsItsBooks() throws Exception {
        CategorySubActivity activity = openRetailCategory("21", "20", "Mystery");
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(root, "The Quiet Harbor")));
        assertFalse(StoreViews.shows(root, "Sky Comics"));
    }

    /** With Mystery parent-controlled (the list the launcher stores from the server), the Books category lists each of its other books once. */
    @Test
    public void parentControlledBookDoesNotRepeatTheBooksAfterIt() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putString("parentControlId", "21").commit();
        CategorySubActivity activity = openRetailCategory("1", "", "Books");
        ContentStoreListFragment[] list = new ContentStoreListFragment[1];
        // the newest book, The Quiet Harbor (Mystery), is left out; Small Atoms, the oldest, is listed
        assertTrue(waitFor(() -> (list[0] = listIn(activity.getSupportFragmentManager())) != null && listed(list[0], "Small Atoms") > 0));
        assertEquals(0, listed(list[0], "The Quiet Harbor"));
        // the next page starts after the server's first one, so it lists Small Atoms no second time
        assertFalse(waitFor(() -> listed(list[0], "Small Atoms") > 1));
    }

    /** A retail category page as a category link opens it. */
    private static CategorySubActivity openRetailCategory(String category, String rootCategory, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorySubActivity.class);
        intent.putExtra("bookListType", 2);
        intent.putExtra("category", category);
        intent.putExtra("rootCategory", rootCategory);
        intent.putExtra("ftitle", title);
        return Robolectric.buildActivity(CategorySubActivity.class, intent).setup().get();
    }

    /** The content list shown in these fragments (or the fragments within them). */
    public static ContentStoreListFragment listIn(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ContentStoreListFragment && f.getView() != null)
                return (ContentStoreListFragment) f;
            ContentStoreListFragment in = f.isAdded() ? listIn(f.getChildFragmentManager()) : null;
            if (in != null) return in;
        }
        return null;
    }

    /** How many of the list's items bear this title. */
    public static int listed(ContentStoreListFragment list, String title) {
        int n = 0;
        if (list.getAdapter() != null && list.getAdapter().getCurrentList() != null)
            for (app.contentstore.model.ContentStoreItemInfo item : list.getAdapter().getCurrentList())
                if (item != null && title.equals(item.getTitle())) n++;
        return n;
    }

    /**
     * The issue buffet's newspapers tab: tapping a newspaper series opens the issue list, the newest day's papers under their date;
     * tapping the newest issue opens its detail page.
     */
    @Test
    public void newspaperSeriesOpensItsIssueList() throws Exception {
        MainActivity main = RetailFragmentTest.openMain();
        RetailFragmentTest.tapMenuRow(main, main.menuState.menuItem18Layout);
        View root = main.getWindow().getDecorView();
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "News Paper")));
        RetailFragmentTest.tapTab(main.currentFragment.getView().findViewById(R.id.viewpager), "News Paper");
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Morning Ledger")));
        View row = StoreViews.withText(root, "Morning Ledger");
        while (row.getId() != R.id.constraintLayout) row = (View) row.getParent();
        StoreViews.click(row);
        // the catalogue's daily paper: its newest issue, 20 March 2024, heads the list
        assertTrue(StoreViews.waitLong(() -> {
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("newspaperSummary");
            return page != null && page.getView() != null && StoreViews.shows(page.getView(), "Morning Ledger") && StoreViews.shows(page.getView(), "3/20");
        }));
        // the newest issue's detail page shows its publish date as a day, as other books show theirs
        View cover = main.getSupportFragmentManager().findFragmentByTag("newspaperSummary").getView().findViewById(R.id.imgBook);
        StoreViews.click((View) cover.getParent().getParent());
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> BookDetailActivityTest.showsPart(detail.getWindow().getDecorView(), R.id.txtInfoSellDate, "2024-03-20")));
    }
}
