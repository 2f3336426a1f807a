package com.caldenor.prisaria;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.e_2;

import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 28 (digest feed, menu 17) and job 31 (choosing interests inside it): the feed fragment in a host
 * activity's container, as MainActivity.showMenuFragment(17) adds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp-normal") // a phone screen with room for a whole article card below the tool bar
public class DigestFeedTest extends BackendTest {

    static View openFeed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AllYouCanScrollFragment()).commitNow();
        return host.getWindow().getDecorView();
    }

    @Test
    public void trendsTabListsTheServersArticles() throws Exception {
        View root = openFeed();
        // trending: the newest article first
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Three spring walks")));
        // each card's read time is worked out from the article body the app downloads and decrypts
        assertTrue(DigestReadTest.shows(root, "Read Time 1"));
    }

    @Test
    public void memberWithoutInterestsChoosesOneAndItIsSaved() throws Exception {
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        View root = openFeed();
        // the feed opens on "Trending"; the member turns to the first tab, where the topics are offered
        String mine = root.getContext().getString(R.string.MySubscription);
        assertTrue(waitFor(() -> InterestChoiceSteps.withText(root, mine) != null));
        InterestChoiceSteps.withText(root, mine).performClick();
        assertTrue(waitFor(() -> InterestChoiceSteps.withText(root, "Travel") != null));
        InterestChoiceSteps.itemOf(InterestChoiceSteps.withText(root, "Travel")).performClick();
        View send = root.findViewById(R.id.btn_send_my_subscribe);
        assertNotNull(send);
        send.performClick();
        // after the PUT succeeds the app fetches the member's topics again and keeps them
        assertTrue(waitFor(() -> new e_2(root.getContext(), 11).s() != null && new e_2(root.getContext(), 11).s().size() == 1));
        assertEquals(62L, new e_2(root.getContext(), 11).s().get(0).getDigestCategoryList().getId());
    }

    @Test
    public void sendingWithNoTopicChosenIsRefused() throws Exception {
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        View root = openFeed();
        String mine = root.getContext().getString(R.string.MySubscription);
        assertTrue(waitFor(() -> InterestChoiceSteps.withText(root, mine) != null));
        InterestChoiceSteps.withText(root, mine).performClick();
        assertTrue(waitFor(() -> InterestChoiceSteps.withText(root, "Travel") != null));
        // choose a topic and take it back: nothing is chosen any more
        View travel = InterestChoiceSteps.itemOf(InterestChoiceSteps.withText(root, "Travel"));
        travel.performClick();
        InterestChoiceSteps.itemOf(InterestChoiceSteps.withText(root, "Travel")).performClick();
        root.findViewById(R.id.btn_send_my_subscribe).performClick();
        assertEquals(root.getContext().getString(com.caldenor.library.R.string.PleaseChooseOne), String.valueOf(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> false);
        assertTrue(new e_2(root.getContext(), 11).s().isEmpty());
    }
}
