package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenor.library.R;

/**
 * The reader's text size, kept in pixels in the "setting" preferences under the key the font size
 * screen (FontSize) writes. Sizes step by epub_word_level between epub_word_min and epub_word_max.
 */
public class SyncHelper {
    private static final String PREFS = "setting";
    private static final String KEY_TEXT_SIZE = "Epub_content_textsize";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int minSize(Context context) {
        return (int) Math.ceil(context.getResources().getDimension(R.dimen.epub_word_min));
    }

    private static int maxSize(Context context) {
        return (int) Math.ceil(context.getResources().getDimension(R.dimen.epub_word_max));
    }

    private static int levelSize(Context context) {
        return (int) Math.ceil(context.getResources().getDimension(R.dimen.epub_word_level));
    }

    /** The stored text size in pixels; the default size until one is chosen. */
    public int getTextSize(Context context) {
        return prefs(context).getInt(KEY_TEXT_SIZE, (int) context.getResources().getDimension(R.dimen.epub_word_default_size));
    }

    private void setTextSize(Context context, int size) {
        prefs(context).edit().putInt(KEY_TEXT_SIZE, size).commit();
    }

    public boolean isMaxSize(Context context) {
        return getTextSize(context) >= maxSize(context);
    }

    public boolean isMinSize(Context context) {
        return getTextSize(context) <= minSize(context);
    }

    /** One level larger, at most the largest size. */
    public void enlargeText(Context context) {
        setTextSize(context, Math.min(getTextSize(context) + levelSize(context), maxSize(context)));
    }

    /** One level smaller, at least the smallest size. */
    public void shrinkText(Context context) {
        setTextSize(context, Math.max(getTextSize(context) - levelSize(context), minSize(context)));
    }

    public boolean isLargestTextSize(Context context) {
        return isMaxSize(context);
    }

    public boolean isSmallestTextSize(Context context) {
        return isMinSize(context);
    }

    public void increase(Context context) {
        enlargeText(context);
    }

    public void decrease(Context context) {
        shrinkText(context);
    }

    /** The stored size (pixels) that text scales from. */
    public int baseSizeFor(Context context) {
        return getTextSize(context);
    }

    /** A pixel size in sp, as TextView.setTextSize takes it, e.g. 48 at scaledDensity 3.0 gives 16. */
    public float scaleFor(Context context, int size) {
        return size / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Text size stored with a bookmark, since page numbers depend on it. */
    public int syncState(Context context) {
        return getTextSize(context);
    }

    // The three members below carry network names at their callers (GalmeLixPresenter), but every
    // use reads the text size: the preview's webview loads getConnectionType() as its text size and
    // stores it with bookmarks, and the Aa bar maps isNetworkAvailable/isActiveNetworkAvailable to
    // "cannot enlarge"/"cannot shrink" right after increase()/decrease().

    public int getConnectionType(Context context) {
        return getTextSize(context);
    }

    public boolean isNetworkAvailable(Context context) {
        return isMaxSize(context);
    }

    public boolean isActiveNetworkAvailable(Context context) {
        return isMinSize(context);
    }
}
