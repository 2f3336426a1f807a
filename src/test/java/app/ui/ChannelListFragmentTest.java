package app.ui;

import android.view.View;

import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The channel list (menu 6) shows the server's channels; a channel opens its own book list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListFragmentTest extends ShelfTestBase {

    @Test
    public void channelListOpensChannelBooks() throws Exception {
        com.caldenor.prisaria.MainActivity main = PrisaRiaFragmentTest.tapMenuRow(com.caldenor.prisaria.R.id.rlMenuChannel);
        View root = main.getWindow().getDecorView();
        assertTrue(PrisaRiaFragmentTest.waitScrolled(root, "Buffet books"));
        assertFalse(StoreViews.shows(root, "Buffet magazines")); // channel 1 is not offered as a channel
        View row = root.findViewById(com.caldenor.prisaria.R.id.rlChannelZone);
        StoreViews.click(row);
        assertTrue(PrisaRiaFragmentTest.waitScrolled(root, "Old Roads"));
        // channel 2's page lies over the list, which is neither seen nor tapped through it
        assertTrue(StoreViews.opaque(main.getSupportFragmentManager().findFragmentByTag("category_2").getView()));
        assertFalse(StoreViews.shows(root, "Mountain Trails")); // only the chosen channel's books
    }

    @Test
    public void subscriberIsOfferedReadingInsteadOfSubscribing() throws Exception {
        org.junit.Assert.assertEquals(0, login(PASSWORD));
        app.api.PrisaRiaApi.getInstance().redeemVoucher("BUFFET-BOOK-30D"); // 30 days of channel 2
        View root = PrisaRiaFragmentTest.tapMenuRow(com.caldenor.prisaria.R.id.rlMenuChannel).getWindow().getDecorView();
        String read = root.getContext().getString(com.caldenor.library.R.string.actionReadChannel);
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(root, read)));
        assertFalse(StoreViews.shows(root, root.getContext().getString(com.caldenor.library.R.string.actionSubscribeChannel)));
    }
}
