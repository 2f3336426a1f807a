/*
 * Logs in against the test backend, turns on FlagHolder, asks SubtitleLoader for the tracks of
 * media "3001" and checks that there are two. Each is named through a language string resource,
 * and only the first is the default, with an SRT URL ending in that media's path. Unknown media
 * "9999" is expected to return an empty list.
 */
package app.subtitle;

import android.content.Context;

import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.MediaPlayTest;
import com.example.pubushow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.player.FlagHolder;
import app.player.MediaSubtitleInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The subtitle tracks a show plays with: the server's list for the media, named by language, one default. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleLoaderTest extends BackendTest {

    @Test
    public void serverTracksAreNamedByLanguageAndUnknownMediaHasNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Loading the tracks needs a logged-in session, so the login must succeed first.
        assertTrue(MediaPlayTest.login("reader@example.com", "test1234"));
        FlagHolder.enabled = true; // as the screens that start a server playback set it
        ArrayList<MediaSubtitleInfo> tracks = new SubtitleLoader().loadSubtitleTracks(context, "3001");
        assertEquals(2, tracks.size());
        assertEquals(context.getString(R.string.BookLang1), tracks.get(0).getLanguage());
        assertTrue(tracks.get(0).isDefault());
        // The URL is passed as the failure message so a mismatch shows it.
        assertTrue(tracks.get(0).getSrtUrl(), tracks.get(0).getSrtUrl().endsWith("/media/3001/en.srt"));
        assertEquals(context.getString(R.string.BookLang2), tracks.get(1).getLanguage());
        assertFalse(tracks.get(1).isDefault());

        // isEmpty expects an empty list, not null; a null result would fail this line with a
        // NullPointerException.
        assertTrue(new SubtitleLoader().loadSubtitleTracks(context, "9999").isEmpty());
    }
}
