package com.caldenor.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.caldenor.network.beans.sub.ActionData;

import com.caldenor.prisaria.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page loads the action's URL with the app's extra headers and follows links itself. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest extends BackendTest {

    @Test
    public void loadsActionUrlWithHeadersAndKeepsLinksInside() throws Exception {
        ActionData news = new ActionData();
        news.setUrl("http://127.0.0.1:1/news/42");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("actionData", news);
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        WebView web = page.webView;
        // the page under its title bar, whose back button closes it (Robolectric never lays out a WebView itself)
        assertTrue(waitFor(() -> com.caldenor.prisaria.StoreViews.onScreen(page.toolBar.backButton)));
        assertEquals("http://127.0.0.1:1/news/42", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:1/news/42", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("true", shadowOf(web).getLastAdditionalHttpHeaders().get("hideNewsHeader"));

        // A link tapped in the page is loaded by the activity again, with the same headers.
        assertEquals(true, page.webViewClient.shouldOverrideUrlLoading(web, "http://127.0.0.1:1/news/43"));
        assertEquals("http://127.0.0.1:1/news/43", shadowOf(web).getLastLoadedUrl());
        assertEquals("true", shadowOf(web).getLastAdditionalHttpHeaders().get("hideNewsHeader"));
    }
}
