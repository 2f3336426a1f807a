package com.caldenor.prisaria;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 29: an article opened from the feed (the intent DigestAdapter builds) shows the server's article. */
@RunWith(RobolectricTestRunner.class)
public class DigestReadTest extends BackendTest {

    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && String.valueOf(((TextView) v).getText()).contains(text)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void articleFromFeedShowsItsText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigestContentActivity.class)
                .putExtra("digest_product_id", "9001").putExtra("isEditorMode", false).putExtra("digest_id_key", "801");
        Activity activity = Robolectric.buildActivity(DigestContentActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "Why harbors matter")));
        assertTrue(shows(root, "Harbors shelter boats."));
        assertTrue(shows(root, "Harbor Press"));
    }

    @Test
    public void articleTheServerDoesNotHaveClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigestContentActivity.class)
                .putExtra("digest_product_id", "9001").putExtra("isEditorMode", false).putExtra("digest_id_key", "999");
        Activity activity = Robolectric.buildActivity(DigestContentActivity.class, intent).setup().visible().get();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ArticleTemporaryUnavailable), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
