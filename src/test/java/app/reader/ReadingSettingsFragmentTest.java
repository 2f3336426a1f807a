package app.reader;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.JPGReader;
import com.caldenor.prisaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.network.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 51: the Reading settings page stores the page colour and the Chinese conversion the EPUB reader then uses. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSettingsFragmentTest extends BackendTest {

    @Test
    public void choicesAreStoredAndTheReaderUsesThem() throws Exception {
        // Shown the way SettingActivity.showFragment shows it (SettingActivity's own layout is job 63's).
        FragmentActivity settings = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        settings.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ReadingSettingsFragment()).commitNow();

        settings.findViewById(R.id.rb_black).performClick();
        settings.findViewById(R.id.rb_chs).performClick();
        PreferenceStore prefs = new PreferenceStore(settings);
        assertEquals("BLACK", prefs.getReaderPageColorStyle());
        assertEquals(1, prefs.getTransferIndex());
        TextView sample = settings.findViewById(R.id.sampleTextView);
        assertEquals(0xFF000000, ((ColorDrawable) sample.getBackground()).getColor());
        assertEquals(settings.getString(R.string.GtSimpleTextLabel), sample.getText().toString());

        TestBooks.writeEpub("ep51", "Lantern Street", "Evening market.");
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, TestBooks.detail("ep51", "Lantern Street", "epub"), JPGReader.class);
        EPubReaderActivity reader = Robolectric.buildActivity(EPubReaderActivity.class, intent).setup().get();
        assertEquals(TranslationOption.TRANSFER_ZHS, reader.getPresenter().getEpubBook().getZHSTransferOptions());
        // Back to no conversion (PreferenceStore keeps its preferences in a static the next tests share).
        settings.findViewById(R.id.rb_none).performClick();
        assertEquals(0, prefs.getTransferIndex());
    }
}
