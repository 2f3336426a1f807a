package app.buffet;

import android.view.View;

import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.PrisaRiaFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 15: the issue buffet (menu 18) opens on its most-read page with the server's buffet books. */
@RunWith(RobolectricTestRunner.class)
public class BuffetTooltipFragmentTest extends ShelfTestBase {

    @Test
    public void issueBuffetMenuShowsMostReadBuffetBooks() throws Exception {
        View root = PrisaRiaFragmentTest.openMenu(18).getWindow().getDecorView();
        assertTrue(PrisaRiaFragmentTest.waitScrolled(root, "Old Roads") && PrisaRiaFragmentTest.waitScrolled(root, "Mountain Trails"));
        assertTrue(StoreViews.shows(root, root.getContext().getString(com.caldenor.library.R.string.IssueBuffet)));
    }

    @Test
    public void memberSeesTooltipOnceUntilGotIt() throws Exception {
        assertEquals(0, login(PASSWORD));
        View root = PrisaRiaFragmentTest.openMenu(18).getWindow().getDecorView();
        View tooltip = root.findViewById(com.caldenor.prisaria.R.id.tooltip_mixBuffet);
        View gotIt = tooltip.findViewById(com.caldenor.prisaria.R.id.tooltip_mixBuffet_gotit_button);
        assertTrue(StoreViews.waitLong(() -> StoreViews.onScreen(gotIt)));
        StoreViews.click(gotIt);
        assertFalse(tooltip.isShown());
        assertTrue(root.getContext().getSharedPreferences("tooltips", 0).getBoolean("mixBuffet_agreed_media", false));
    }
}
