/*
 * Attaches a new BookmarkFragment to a bare FragmentActivity and checks the empty state, with an
 * adapter holding no rows and the empty message visible.
 */
package app.annotation;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bookmark list of a reader's marks page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkFragmentTest {

    @Test
    public void withoutBookmarksTheEmptyMessageShows() {
        FragmentActivity marks = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookmarkFragment list = new BookmarkFragment();
        // commitNow attaches the fragment synchronously, so its views exist when the next lines
        // run.
        marks.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, list).commitNow();
        // Posted work such as the list load runs only once the main looper is idled, so the
        // assertions below see its result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }
}
