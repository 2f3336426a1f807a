package app.ui;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.LauncherActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the side menu's home row shows MainFragment with the banners and the servers' recommended lists. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends ShelfTestBase {

    /** MainActivity as the launcher opens it, with its first page shown. */
    static MainActivity openMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
        assertTrue(waitFor(() -> main.currentFragment != null));
        return main;
    }

    @Test
    public void homeRowShowsBannerAndRecommendedTitles() throws Exception {
        MainActivity main = openMain();
        main.menuState.menuItem0Layout.performClick();
        MainFragment home = (MainFragment) main.currentFragment;
        // the buffet pick of channel 1, the retail books, the media title, then the article with a picture, as the grid's own adapter binds them
        assertTrue(StoreViews.waitLong(() -> rowTexts(home.recyclerView).containsAll(List.of("Mountain Trails", "The Quiet Harbor", "Harbor Walk", "Three spring walks"))));
        // the catalogue's one banner (the server publishes it) gets two copies on each side, so the pager can loop
        assertEquals(5, home.viewPager4.getAdapter().getCount());

        // Tapping the banner opens its page in the app's web view (job 8).
        home.viewPager4.getChildAt(0).performClick();
        Intent web;
        do web = shadowOf(main).getNextStartedActivity();
        while (web != null && !com.caldenor.prisaria.WebviewActivity.class.getName().equals(web.getComponent().getClassName()));
        com.caldenor.prisaria.WebviewActivity page = Robolectric.buildActivity(com.caldenor.prisaria.WebviewActivity.class, web).setup().get();
        assertEquals("https://example.com/sale", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void memberSeesTheRunningCampaignOnTheHomePage() throws Exception {
        assertEquals(0, login(PASSWORD));
        MainActivity main = openMain();
        main.menuState.menuItem0Layout.performClick();
        MainFragment home = (MainFragment) main.currentFragment;
        TextView campaign = home.rootView.findViewById(com.caldenor.prisaria.R.id.txtCampagin);
        // the catalogue's campaign runs until 2099: its English text is shown to a logged-in member
        assertTrue(waitFor(() -> campaign.getVisibility() == View.VISIBLE && "Spring book fair".contentEquals(campaign.getText())));
    }

    /** The texts of every row of a list, each created and bound by the list's own adapter. */
    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts(holder.itemView, out);
        }
        return out;
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void offlineHomeRowWarnsAndKeepsThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = openMain();
        Fragment first = main.currentFragment;
        main.menuState.menuItem0Layout.performClick();
        assertSame(first, main.currentFragment);
        assertTrue(main.alertDialog.isShowing());
    }
}
