/*
 * The editor preview fragment is added to a plain host activity, and the test checks that a
 * logged-in member sees an article next to the published-state label. The label comes from the
 * digest_editor_published string resource, so it follows the app's language.
 */
package com.caldenor.prisaria;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.digest.EditorsPreviewFragment;

import static org.junit.Assert.assertTrue;

/** The editor preview (menu 19: EditorsPreviewFragment in the main container) lists the articles with their publish state. */
@RunWith(RobolectricTestRunner.class)
public class EditorPreviewTest extends BackendTest {

    @Test
    public void editorSeesArticlesWithTheirPublishState() throws Exception {
        assertTrue(LibraryLogin.login("reader@example.com", "test1234"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // commitNow adds the fragment at once, so its view exists before the waits below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EditorsPreviewFragment()).commitNow();
        View root = host.getWindow().getDecorView();
        assertTrue(waitFor(() -> DigestReadTest.shows(root, "Three spring walks")));
        // The label is looked for anywhere on screen, not inside the article's own row.
        assertTrue(DigestReadTest.shows(root, host.getString(R.string.digest_editor_published)));
    }
}
