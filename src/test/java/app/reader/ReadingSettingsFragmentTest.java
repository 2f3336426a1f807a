/*
 * Opens the Reading and Speaking settings pages alone in a plain FragmentActivity, taps their
 * controls through StoreViews and reads the stored choices back from PreferenceStore, SyncHelper
 * and TtsSettings. The reading test then starts EPubReaderActivity on a shelf book and checks that
 * its Chinese conversion option, page background and text size match those choices. It ends by
 * setting conversion back to none, because the preferences outlive the test. The speaking test
 * checks the stored speech rate and that the pitch and sample controls are on screen.
 */
package app.reader;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.network.PreferenceStore;
import app.sync.SyncHelper;
import elmetec.TtsSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Reading and Speaking settings pages store the reader's choices, which the EPUB reader then reads its pages with. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSettingsFragmentTest extends BackendTest {

    /** A settings page shown the way SettingActivity.showFragment shows it. */
    private static FragmentActivity show(Fragment page) {
        // setup() takes the host activity to resumed, so the fragment manager accepts the
        // transaction.
        FragmentActivity settings = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow rather than commit, so the page's views exist when show returns and
        // findViewById can reach them.
        settings.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        // Runs work the page posted to the main looper while it was being created, before any tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void choicesAreStoredAndTheReaderUsesThem() throws Exception {
        FragmentActivity settings = show(new ReadingSettingsFragment());
        View screen = settings.getWindow().getDecorView();
        assertTrue(StoreViews.shows(screen, settings.getString(R.string.ReadingSettings)));
        StoreViews.click(settings.findViewById(R.id.rb_black));
        StoreViews.click(settings.findViewById(R.id.rb_chs));
        // The size is read before the bigger button is tapped, so the check below sees that tap's
        // effect alone.
        int size = new SyncHelper().getTextSize(settings);
        StoreViews.click(settings.findViewById(R.id.btn_text_bigger));
        assertTrue(new SyncHelper().getTextSize(settings) > size);
        StoreViews.click(settings.findViewById(R.id.rb_dfming));
        PreferenceStore prefs = new PreferenceStore(settings);
        // Tapping rb_black is expected to store the style name "BLACK".
        assertEquals("BLACK", prefs.getReaderPageColorStyle());
        // rb_chs is stored as transfer index 1.
        assertEquals(1, prefs.getTransferIndex());
        TextView sample = settings.findViewById(R.id.sampleTextView);
        assertTrue(StoreViews.shows(screen, settings.getString(R.string.GtSimpleTextLabel)));
        // 0xFF000000 is fully opaque black, the background the black style gives the sample text.
        assertEquals(0xFF000000, ((ColorDrawable) sample.getBackground()).getColor());
        // DF Ming is a font of the app's own files.
        assertNotSame(Typeface.DEFAULT, sample.getTypeface());

        // The reader is started with the intent TestBooks.readNow builds for shelf book "9004", so
        // it reads the preferences stored above.
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, TestBooks.readNow(TestBooks.shelfBook("9004"))).setup().get();
        // The chapter must be shown before the web view reports its text size.
        TestBooks.showChapter(reader.epubWebview);
        assertEquals(TranslationOption.TRANSFER_ZHS, reader.getPresenter().getEpubBook().getZHSTransferOptions());
        assertEquals(0xFF000000, ((ColorDrawable) reader.webViewArea.getBackground()).getColor());
        // This compares against the size after the bigger tap, not the size read before it.
        assertEquals(new SyncHelper().getTextSize(settings), reader.epubWebview.getCurrentTextSize());
        // Back to no conversion (PreferenceStore keeps its preferences in a static the next tests share).
        StoreViews.click(settings.findViewById(R.id.rb_none));
        // rb_none is stored as index 0.
        assertEquals(0, prefs.getTransferIndex());
    }

    @Test
    public void speakingSettingsStoreTheSpeed() throws Exception {
        FragmentActivity settings = show(new SpeakingSettingsFragment());
        View screen = settings.getWindow().getDecorView();
        assertTrue(StoreViews.shows(screen, settings.getString(R.string.SpeakingSettings)));
        StoreViews.click(settings.findViewById(R.id.speed_1_5));
        // A delta of 0 asks for exact equality, which holds because 1.5 is exactly representable
        // as a float.
        assertEquals(1.5f, TtsSettings.getTtsSpeechRate(settings), 0f);
        assertTrue(StoreViews.onScreen(settings.findViewById(R.id.pitchSeekerBar)));
        assertTrue(StoreViews.onScreen(settings.findViewById(R.id.sampleButton)));
    }
}
