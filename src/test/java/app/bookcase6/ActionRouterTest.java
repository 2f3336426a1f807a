/*
 * Turns push-notification extras into ActionData with ActionRouter.buildActionData and routes them
 * from a live activity. Each routed intent is checked for its target screen and extras. A pushType
 * of 1 opens the news web page, 3 opens the publisher screen and 4 opens search. A null action
 * opens nothing.
 */
package app.bookcase6;

import android.content.Intent;

import com.caldenor.activity.WebviewActivity;
import com.caldenor.network.beans.sub.ActionData;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.BugReportActivity;
import com.caldenor.prisaria.SearchActivity;
import com.caldenor.prisaria.TrackDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.config.AppPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push extras become actionData, and the router opens the screen each push type names. */
@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest extends BackendTest {

    /**
     * Builds the ActionData from the extras and routes it with false as the third argument, then
     * returns the intent the screen started.
     */
    private static Intent route(BugReportActivity screen, Map<String, String> pushExtras) {
        ActionRouter.INSTANCE.route(screen, ActionRouter.INSTANCE.buildActionData(pushExtras), false);
        // getNextStartedActivity removes the intent it returns, so each call to route sees only
        // the activity its own routing started.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void pushTypesOpenTheirScreens() {
        BugReportActivity screen = Robolectric.buildActivity(BugReportActivity.class).setup().get();

        Intent news = route(screen, Map.of("pushType", "1", "newsId", "42"));
        assertEquals(WebviewActivity.class.getName(), news.getComponent().getClassName());
        // The news URL is AppPaths.baseUrl followed by "/news/" and the newsId, so newsId 42 gives
        // baseUrl + "/news/42".
        assertEquals(AppPaths.baseUrl + "/news/42", ((ActionData) news.getSerializableExtra("actionData")).getUrl());

        Intent store = route(screen, Map.of("pushType", "3", "publisherId", "77"));
        assertEquals(TrackDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("77", store.getStringExtra("publisherId"));

        Intent search = route(screen, Map.of("pushType", "4", "keywords", "cats"));
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The push extra "keywords" arrives on the search screen under the singular extra name
        // "keyword".
        assertEquals("cats", search.getStringExtra("keyword"));

        // No action at all: nothing opens.
        ActionRouter.INSTANCE.route(screen, null, false);
        // Every earlier intent has already been taken by route, so null here means routing a null
        // action started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
