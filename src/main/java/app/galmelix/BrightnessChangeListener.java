/*
 * Reports reader brightness changes to the analytics tracker, labelling each event with the book's
 * category path and title from the stored book model.
 */
package app.galmelix;

import android.content.Context;

import app.util.AnalyticsTracker;
import app.util.CategoryManager;
import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.view.ReaderLightView;

public class BrightnessChangeListener implements ReaderLightView.LightChangeListener {
    public final Context context;
    public final NAEpubbook book;

    public BrightnessChangeListener(EpubReaderPreviewActivity activity, Context context, NAEpubbook book) {
        this.context = context;
        this.book = book;
    }

    @Override
    public void onLightChanged(int value) {
        // Each change is logged with the fixed argument 1. The book model is read twice here, so
        // the book must have a model whenever the light control fires.
        AnalyticsTracker.getInstance().trackBrightness(this.context, 1, CategoryManager.getInstance().getCategoryPath(this.book.getBookModel().getCategoryId()), this.book.getBookModel().getTitle());

    }
}
