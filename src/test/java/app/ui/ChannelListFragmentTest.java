package app.ui;

import android.view.View;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17: the channel list (menu 6) shows the server's channels; a channel opens its own book list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChannelListFragmentTest extends BackendTest {

    @Test
    public void channelListOpensChannelBooks() throws Exception {
        View root = PrisaRiaFragmentTest.openMenu(6).getWindow().getDecorView();
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Buffet books")));
        assertFalse(StoreViews.shows(root, "Buffet magazines")); // channel 1 is not offered as a channel
        View row = root.findViewById(com.caldenor.prisaria.R.id.rlChannelZone);
        row.performClick();
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, "Old Roads")));
        assertFalse(StoreViews.shows(root, "Mountain Trails")); // only the chosen channel's books
    }
}
