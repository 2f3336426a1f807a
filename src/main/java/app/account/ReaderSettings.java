/*
 * Maps reader setting indexes to epub reader options and scales pixel sizes. Index 0 picks the
 * first choice and 1 the second, and other values fall back to a default.
 */
package app.account;

import android.content.Context;

import com.caldenor.epubreader.epubReaderMVP.FontType;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;

import app.sync.SyncHelper;

public class ReaderSettings {
    /**
     * Index 0 means no conversion and 1 means simplified; every other index, including negatives,
     * means traditional.
     */
    public static TranslationOption transferModeForIndex(int index) {
        switch (index) {
            default:
                return TranslationOption.TRANSFER_ZHT;
            case 0:
                return TranslationOption.DONT_TRANSFER;
            case 1:
                return TranslationOption.TRANSFER_ZHS;
        }
    }

    /**
     * The result is scaleFor times multiplier, truncated toward zero: a scale of 7.5 with
     * multiplier 2 gives 15.
     */
    public static int scaledPixels(Context context, float multiplier) {
        SyncHelper regular = new SyncHelper();
        return (int) (regular.scaleFor(context, regular.baseSizeFor(context)) * multiplier);
    }

    /**
     * Only index 1 selects the Huakang font, and every other value gets the system font.
     */
    public static FontType fontForIndex(int index) {
        switch (index) {
            default:
                return FontType.SYSTEM_TEXT_FONT;
            case 0:
                return FontType.SYSTEM_TEXT_FONT;
            case 1:
                return FontType.HUAKANG_TEXT_FONT;
        }
    }
}
