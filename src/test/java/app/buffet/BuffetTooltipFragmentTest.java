/*
 * Tests the issue buffet opened as menu 18 through PrisaRiaFragmentTest.openMenu. The first two
 * tests wait until known titles have scrolled into view. The magazines test walks the list one
 * position at a time. It tracks the last section header on screen and collects titles only while
 * that header is the magazines string. The last test logs in, waits for the tooltip's button,
 * clicks it, and checks that the tooltip is hidden and its agreement is stored in the "tooltips"
 * preferences.
 */
package app.buffet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.PrisaRiaFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The issue buffet (menu 18) opens on its most-read page with the server's buffet books. */
@RunWith(RobolectricTestRunner.class)
public class BuffetTooltipFragmentTest extends ShelfTestBase {

    @Test
    public void issueBuffetMenuShowsMostReadBuffetBooks() throws Exception {
        View root = PrisaRiaFragmentTest.openMenu(18).getWindow().getDecorView();
        // Both titles must come from the server's buffet data before the page title is checked.
        assertTrue(PrisaRiaFragmentTest.waitScrolled(root, "Old Roads") && PrisaRiaFragmentTest.waitScrolled(root, "Mountain Trails"));
        assertTrue(StoreViews.shows(root, root.getContext().getString(com.caldenor.library.R.string.IssueBuffet)));
    }

    /** The most-read page's magazines section: the buffet's and the library's magazines, none of the library's books. */
    @Test
    public void magazinesSectionListsOnlyMagazines() throws Exception {
        View root = PrisaRiaFragmentTest.openMenu(18).getWindow().getDecorView();
        assertTrue(PrisaRiaFragmentTest.waitScrolled(root, "Old Roads"));
        RecyclerView list = root.findViewById(com.caldenor.prisaria.R.id.rv_list);
        java.util.List<String> magazines = new java.util.ArrayList<>();
        String section = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are created only near the visible area, so each position is scrolled to before
            // it is looked up.
            list.scrollToPosition(i); // as a user scrolls down the page
            // Idling the main looper lets the list lay out the scrolled row, so findViewByPosition
            // finds it.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView header = row.findViewById(com.caldenor.prisaria.R.id.txtSectionTitle), title = row.findViewById(com.caldenor.prisaria.R.id.tvBookTitle);
            // A header row changes the current section; e.g. once the magazines header is passed,
            // "Mountain Trails" in the next row is collected.
            if (header != null && StoreViews.onScreen(header)) section = header.getText().toString();
            else if (section.equals(root.getContext().getString(com.caldenor.library.R.string.magazines)) && StoreViews.onScreen(title)) magazines.add(title.getText().toString());
        }
        assertTrue(magazines.toString(), magazines.contains("Mountain Trails"));
        // Library books must not appear under magazines.
        assertFalse(magazines.toString(), magazines.contains("The Quiet Harbor") || magazines.contains("Small Atoms"));
    }

    @Test
    public void memberSeesTooltipOnceUntilGotIt() throws Exception {
        // The tooltip is shown to members, so the test logs in first; 0 is the success result.
        assertEquals(0, login(PASSWORD));
        View root = PrisaRiaFragmentTest.openMenu(18).getWindow().getDecorView();
        View tooltip = root.findViewById(com.caldenor.prisaria.R.id.tooltip_mixBuffet);
        View gotIt = tooltip.findViewById(com.caldenor.prisaria.R.id.tooltip_mixBuffet_gotit_button);
        assertTrue(StoreViews.waitLong(() -> StoreViews.onScreen(gotIt)));
        assertTrue(StoreViews.shows(tooltip, "Media titles are in the buffet now.") && StoreViews.shows(tooltip, "Got it"));
        StoreViews.click(gotIt);
        assertFalse(tooltip.isShown());
        // Clicking the button hides the tooltip and records the agreement under
        // mixBuffet_agreed_media.
        assertTrue(root.getContext().getSharedPreferences("tooltips", 0).getBoolean("mixBuffet_agreed_media", false));
    }
}
