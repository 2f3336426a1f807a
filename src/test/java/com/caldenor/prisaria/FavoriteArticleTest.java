/*
 * Covers an article's favourite mark against the server's collection and the queues kept on the
 * device. openArticleFromFeed logs in, opens the feed and then its newest article, and waits for
 * the article head. Some tests tap the favourite button and then leave. Others seed the collection
 * first with DigestArticleManager.toggleFavorite and syncCollection, then open it from the
 * bookcase (menu 10) to check the initial icon state, the removal queue in the "digest_sp"
 * preferences, or deleting in edit mode. Results are read back through
 * DigestApi.getCollectionList, so both the screen state and the server state are checked.
 */
package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestTrendsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.DigestArticleManager;
import app.api.DigestApi;
import app.ui.PrisaRiaFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article opened from the feed is marked as a favourite; going back from the article sends it to the member's collection. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteArticleTest extends BackendTest {

    /** Logs in, opens the feed and from it the newest article; returns the article screen once its head shows. */
    private static ActivityController<DigestContentActivity> openArticleFromFeed(Application app, String account, String password) throws Exception {
        assertTrue(LibraryLogin.login(account, password));
        ActivityController<DigestContentActivity> article = DigestReadTest.openFromFeed(app, DigestFeedTest.openFeed());
        // The publisher name belongs to the article head, so once it shows, the favourite button
        // is ready to be tapped.
        assertTrue(waitFor(() -> DigestReadTest.shows(article.get().getWindow().getDecorView(), "Lantern Books")));
        return article;
    }

    @Test
    public void favouriteMarkedInTheArticleReachesTheCollection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DigestContentActivity> article = openArticleFromFeed(app, "reader@example.com", "test1234");
        StoreViews.click(article.get().getRlFavorite());
        // A marked favourite carries the tag "is_collected_tag"; the favourite tests use this tag
        // as the state they check.
        assertEquals("is_collected_tag", article.get().getRlFavorite().getTag());
        // back to the feed, which stays open
        article.get().onBackPressed();
        // Leaving the article is what sends the favourite, so the activity is taken through its
        // full teardown before the server is asked.
        article.pause().stop().destroy();
        assertTrue(waitFor(() -> {
            Result<DigestTrendsBean> list = DigestApi.getInstance().getCollectionList(0, 30, app);
            // Exactly one entry is required, so sending the article twice would fail as well.
            return list.isSuccess() && list.getResultBean().getData() != null && list.getResultBean().getData().size() == 1;
        }));
        DigestTrendsBean.DataBean saved = DigestApi.getInstance().getCollectionList(0, 30, app).getResultBean().getData().get(0);
        assertNotNull(saved);
        assertEquals(802L, (long) saved.getId());
    }

    @Test
    public void favouriteTakenBackBeforeLeavingSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A separately registered account, so an entry in its collection could only come from this
        // test.
        LibraryLogin.register("undecided@example.com", "pass5678", "Undecided");
        ActivityController<DigestContentActivity> article = openArticleFromFeed(app, "undecided@example.com", "pass5678");
        StoreViews.click(article.get().getRlFavorite());
        StoreViews.click(article.get().getRlFavorite());
        // The second tap clears the tag back to null.
        assertEquals(null, article.get().getRlFavorite().getTag());
        article.get().onBackPressed();
        article.pause().stop().destroy();
        // The condition is never true, so this waits for the whole wait period and gives any late
        // request time to arrive before the collection is read.
        waitFor(() -> false);
        Result<DigestTrendsBean> list = DigestApi.getInstance().getCollectionList(0, 30, app);
        assertTrue(list.isSuccess());
        assertTrue(list.getResultBean().getData() == null || list.getResultBean().getData().isEmpty());
    }

    @Test
    public void bookcaseFavouriteOpensAsFavouriteAndTakingItBackQueuesItsRemoval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        // Seeds the collection: 802 is marked on the device, and the test waits until
        // syncCollection returns "0" before going on.
        new DigestArticleManager().toggleFavorite(new View(app), false, "802");
        assertTrue(waitFor(() -> "0".equals(new DigestArticleManager().syncCollection(app, DigestArticleManager.KEY_COLLECTION))));

        // the bookcase (menu 10) shows the member's favourite articles first
        View root = PrisaRiaFragmentTest.openMenu(10).getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(root, "Three spring walks")));
        StoreViews.click(InterestChoiceSteps.itemOf(StoreViews.withText(root, "Three spring walks")));
        Intent[] opened = new Intent[1];
        assertTrue(waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null && opened[0].getComponent() != null
                && DigestContentActivity.class.getName().equals(opened[0].getComponent().getClassName())));
        assertEquals("802", opened[0].getStringExtra("digest_id_key"));
        ActivityController<DigestContentActivity> article = Robolectric.buildActivity(DigestContentActivity.class, opened[0]).setup().visible();
        assertTrue(waitFor(() -> DigestReadTest.shows(article.get().getWindow().getDecorView(), "Lantern Books")));
        // The article opened from the bookcase must start marked, which shows it reads the
        // member's collection when it opens.
        assertTrue(waitFor(() -> "is_collected_tag".equals(article.get().getIvFavorite().getTag())));

        // taking it back queues its removal for the next sync (not a second addition)
        StoreViews.click(article.get().getRlFavorite());
        assertEquals(null, article.get().getIvFavorite().getTag());
        // Mode 0 is MODE_PRIVATE; these are the preferences in which DigestArticleManager keeps
        // its queues.
        android.content.SharedPreferences queue = app.getSharedPreferences("digest_sp", 0);
        assertTrue(queue.getStringSet(DigestArticleManager.KEY_REMOVE_COLLECTION, null).contains("802"));
        // The addition set must stay empty: taking back a favourite queues only its removal, not a
        // new addition.
        assertTrue(queue.getStringSet(DigestArticleManager.KEY_COLLECTION, java.util.Collections.emptySet()).isEmpty());
    }

    @Test
    public void articleOutsideTheCollectionOpensAsNotFavourite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        new DigestArticleManager().toggleFavorite(new View(app), false, "802");
        assertTrue(waitFor(() -> "0".equals(new DigestArticleManager().syncCollection(app, DigestArticleManager.KEY_COLLECTION))));
        // the main screen keeps the member's collection (802 only) on the device
        PrisaRiaFragmentTest.openMenu(10);
        // The article screen gets its initial state from this file cache, so the test waits for
        // the main screen to write it before opening article 801.
        assertTrue(waitFor(() -> new com.kosalgeek.android.caching.FileCacher<>(app, "collect_cache_map_list").hasCache()));

        Intent intent = new Intent(app, DigestContentActivity.class)
                .putExtra("digest_product_id", "9001").putExtra("isEditorMode", false).putExtra("digest_id_key", "801");
        ActivityController<DigestContentActivity> article = Robolectric.buildActivity(DigestContentActivity.class, intent).setup().visible();
        assertTrue(waitFor(() -> DigestReadTest.shows(article.get().getWindow().getDecorView(), "Why harbors matter")));
        // The icon is identified by the resource it was created from; the unfavourite icon means
        // 801 was not found in the cached collection.
        assertTrue(waitFor(() -> shadowOf(article.get().getIvFavorite().getDrawable()).getCreatedFromResId()
                == com.caldenor.library.R.drawable.icon_map_unfavorite));
    }

    @Test
    public void favouriteDeletedInTheBookcaseEditModeLeavesTheCollection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        new DigestArticleManager().toggleFavorite(new View(app), false, "802");
        assertTrue(waitFor(() -> "0".equals(new DigestArticleManager().syncCollection(app, DigestArticleManager.KEY_COLLECTION))));

        // the bookcase's Favourites: edit mode (its button), tick the article, delete
        MainActivity main = PrisaRiaFragmentTest.openMenu(10);
        View root = main.getWindow().getDecorView();
        assertTrue(waitFor(() -> StoreViews.shows(root, "Three spring walks")));
        // The favourites list is a child fragment of the bookcase; its edit (fab) and delete
        // buttons are looked up inside that fragment's view, not in the whole window.
        View favourites = main.currentFragment.getChildFragmentManager().findFragmentById(R.id.fragment_favorite_container).getView();
        StoreViews.click(favourites.findViewById(R.id.fab));
        // The tick box belongs to the article's row, so it is searched for inside that item; it
        // becomes visible only once edit mode is on.
        View check = InterestChoiceSteps.itemOf(StoreViews.withText(root, "Three spring walks")).findViewById(com.caldenor.library.R.id.item_check);
        assertTrue(waitFor(() -> StoreViews.onScreen(check)));
        StoreViews.click(check);
        StoreViews.click(favourites.findViewById(R.id.rl_delete));

        // A null or empty data list both count as an empty collection on the server.
        assertTrue(waitFor(() -> {
            Result<DigestTrendsBean> list = DigestApi.getInstance().getCollectionList(0, 30, app);
            return list.isSuccess() && (list.getResultBean().getData() == null || list.getResultBean().getData().isEmpty());
        }));
    }
}
