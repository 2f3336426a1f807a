package com.caldenor.prisaria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.digest.DigestCategoryStore;

import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The digest feed (menu 17) and choosing interests inside it: the feed fragment in a host
 * activity's container, as MainActivity.showMenuFragment(17) adds it.
 */
@RunWith(RobolectricTestRunner.class)
public class DigestFeedTest extends BackendTest {

    static View openFeed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AllYouCanScrollFragment()).commitNow();
        return host.getWindow().getDecorView();
    }

    /**
     * Draws the window once, as the screen refreshes: a pager scrolls to a tapped tab only while it is drawn (Robolectric draws
     * nothing by itself). True, to be used inside a wait.
     */
    public static boolean drawn(View root) {
        root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Once a member's pages are set up (the topic grid among them), turns to the first tab; returns the topic grid showing its topics. */
    static View openTopics(View root) throws InterruptedException {
        assertTrue(waitFor(() -> root.findViewById(R.id.ryclerview_category) != null));
        StoreViews.click(StoreViews.withText(root, root.getContext().getString(R.string.MySubscription)));
        View topics = root.findViewById(R.id.ryclerview_category);
        assertTrue(waitFor(() -> drawn(root) && StoreViews.shows(topics, "Travel")));
        return topics;
    }

    /** The send button of the subscribe bar on top (the feed adds a bar each time the topics page is shown). */
    static View sendButton(View root) {
        ViewGroup content = root.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1).findViewById(R.id.btn_send_my_subscribe);
    }

    @Test
    public void trendsTabListsTheServersArticles() throws Exception {
        View root = openFeed();
        // trending: the newest article first
        assertTrue(waitFor(() -> StoreViews.shows(root, "Three spring walks")));
        // each card's read time is worked out from the article body the app downloads and decrypts
        assertTrue(DigestReadTest.shows(root, "Read Time 1"));
    }

    @Test
    public void trendsTabListsTheLastArticleToo() throws Exception {
        View root = openFeed();
        assertTrue(waitFor(() -> StoreViews.shows(root, "Three spring walks")));
        // the oldest article comes last, below the topic tags on top of the list: the user scrolls to the end
        View row = StoreViews.withText(root, "Three spring walks");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> StoreViews.shows(root, "Why harbors matter")));
    }

    @Test
    public void memberWithoutInterestsChoosesOneAndItIsSaved() throws Exception {
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        View root = openFeed();
        // the feed opens on "Trending"; the member turns to the first tab, where the topics are offered
        View topics = openTopics(root);
        StoreViews.click(InterestChoiceSteps.itemOf(StoreViews.withText(topics, "Travel")));
        StoreViews.click(sendButton(root));
        // after the PUT succeeds the app fetches the member's topics again and keeps them
        assertTrue(waitFor(() -> new DigestCategoryStore(root.getContext(), 11).getChosenCategories() != null && new DigestCategoryStore(root.getContext(), 11).getChosenCategories().size() == 1));
        assertEquals(62L, new DigestCategoryStore(root.getContext(), 11).getChosenCategories().get(0).getDigestCategoryList().getId());
    }

    @Test
    public void sendingWithNoTopicChosenIsRefused() throws Exception {
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        View root = openFeed();
        View topics = openTopics(root);
        // choose a topic and take it back: nothing is chosen any more
        StoreViews.click(InterestChoiceSteps.itemOf(StoreViews.withText(topics, "Travel")));
        StoreViews.click(InterestChoiceSteps.itemOf(StoreViews.withText(topics, "Travel")));
        StoreViews.click(sendButton(root));
        assertEquals(root.getContext().getString(com.caldenor.library.R.string.PleaseChooseOne), String.valueOf(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> false);
        assertTrue(new DigestCategoryStore(root.getContext(), 11).getChosenCategories().isEmpty());
    }
}
