package com.caldenor.prisaria;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: search from the toolbar; results come from the store's search call and the keyword goes into the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // room below the tall placeholder toolbars for the list
public class SearchActivityTest extends BackendTest {

    @Test
    public void typedKeywordSearchesRetailAndIsRemembered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("bookListType", 2);
        intent.putExtra("channelId", "1");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText edit = activity.titleBar.getEditSearchKeyword();
        edit.setText("harbor");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        View root = activity.getWindow().getDecorView();
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "The Quiet Harbor")));
        assertTrue(!StoreViews.shows(root, "Sky Comics"));
        assertEquals("harbor", RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).getString("history", ""));
    }

    /** The search form lists the remembered keywords newest first; tapping one searches it again and makes it the newest. */
    @Test
    public void historyRowSearchesAgainAndMovesToNewest() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).edit().putString("history", "roads,harbor").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("bookListType", 2);
        intent.putExtra("channelId", "1");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup history = activity.findViewById(R.id.linearHistory);
        View newest = history.getChildAt(0), older = history.getChildAt(2);
        assertEquals("harbor", ((TextView) newest.findViewById(R.id.txtKeyWordName)).getText().toString());
        assertEquals("roads", ((TextView) older.findViewById(R.id.txtKeyWordName)).getText().toString());
        older.performClick();
        assertEquals("roads", activity.keyword);
        assertEquals(View.GONE, activity.findViewById(R.id.rlSearchForm).getVisibility());
        assertEquals("harbor,roads", RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).getString("history", ""));
    }

    /** The delete mark on a history row forgets that keyword only. */
    @Test
    public void deletingHistoryRowForgetsKeyword() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).edit().putString("history", "roads,harbor").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("bookListType", 2);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup history = activity.findViewById(R.id.linearHistory);
        history.getChildAt(0).findViewById(R.id.rlDeleteRow).performClick();
        assertEquals("roads", RuntimeEnvironment.getApplication().getSharedPreferences("keywordHistory", Context.MODE_PRIVATE).getString("history", ""));
        assertEquals(1, history.getChildCount());
        assertEquals("roads", ((TextView) history.getChildAt(0).findViewById(R.id.txtKeyWordName)).getText().toString());
    }
}
