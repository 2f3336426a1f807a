/*
 * Tests MarkStore's round trip for a single book id. Marks saved through one instance are read by
 * a fresh instance for that id, with order and fields kept. A later save of fewer marks leaves
 * only the new ones, and other ids stay empty. Saving a kind-3 mark also sets an isNoted_<page>
 * flag in the shared preferences named after the book; a kind-1 mark sets none. Annotation's
 * setters mark it dirty only on a real change.
 */
package app.bookmark;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bookmarks and handwriting marks of page-image books: marks saved for a book read back as they were. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarkStoreTest {

    private static Annotation mark(String title, int kind, String label, String page) {
        // The key is "m-" plus the title, and page is passed in the slot read back as owner; every
        // numeric argument is zero.
        return new Annotation(title, "m-" + title, kind, null, null, label, null, page, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void savedMarksLoadBackInOrder() {
        MarkStore store = new MarkStore(RuntimeEnvironment.getApplication(), "book-1");
        store.saveMarks(Arrays.asList(mark("Chapter 1", 1, "", "3"), mark("ink", 3, "M0,0L5,5", "7")));
        // A new instance reads back, so the marks must come from storage rather than the first
        // instance's memory.
        List<Annotation> loaded = new MarkStore(RuntimeEnvironment.getApplication(), "book-1").loadMarks();
        assertEquals(2, loaded.size());
        assertEquals("Chapter 1", loaded.get(0).title);
        assertEquals("3", loaded.get(0).owner);
        assertEquals(3, loaded.get(1).kind);
        assertEquals("M0,0L5,5", loaded.get(1).label);
        assertEquals("m-ink", loaded.get(1).key);
        // The ink mark is on page 7, so isNoted_7 is set; the bookmark on page 3 leaves no
        // isNoted_3 key.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("book-1", 0).getBoolean("isNoted_7", false));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("book-1", 0).contains("isNoted_3"));
    }

    @Test
    public void shorterSaveHidesOldMarksAndBooksStayApart() {
        MarkStore store = new MarkStore(RuntimeEnvironment.getApplication(), "book-2");
        store.saveMarks(Arrays.asList(mark("a", 1, "", "1"), mark("b", 1, "", "2")));
        // Two marks, then one: loading must give just "c", not "c" followed by the stale "b".
        store.saveMarks(Collections.singletonList(mark("c", 1, "", "9")));
        List<Annotation> loaded = store.loadMarks();
        assertEquals(1, loaded.size());
        assertEquals("c", loaded.get(0).title);
        assertTrue(new MarkStore(RuntimeEnvironment.getApplication(), "book-3").loadMarks().isEmpty());
    }

    @Test
    public void renamingMarksItChangedOnlyWhenTheTextDiffers() {
        Annotation a = mark("t", 1, "label", "1");
        // Cleared first so only the setter calls below can set it.
        a.dirty = false;
        a.setLabel("label");
        assertFalse(a.dirty);
        a.setTitle("new");
        assertTrue(a.dirty);
        // A real change stamps both dates with the same value.
        assertEquals(a.updateDate, a.editDate);
    }
}
