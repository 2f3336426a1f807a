package com.caldenor.quadero;

import android.content.Context;

import app.ink.PagesModel;
import app.util.CategoryManager;
import app.util.EventTracker;
import com.caldenor.view.ReaderLightView;

/**
 * Brightness listener of the PDF preview reader: every change sends the brightness event for
 * the PDF reader (type 2) with the book's category path and title. The level itself is not sent.
 */
public class ReaderLightTracker implements ReaderLightView.LightChangeListener {
    public final QuadeRoPreviewActivity activity;
    public final PagesModel pagesModel;
    public final Context context;

    public ReaderLightTracker(QuadeRoPreviewActivity activity, PagesModel pagesModel, Context context) {
        this.activity = activity;
        this.pagesModel = pagesModel;
        this.context = context;
    }

    @Override
    public void onLightChanged(int value) {
        EventTracker.getInstance().trackBrightness(context, 2,
                CategoryManager.getInstance().getCategoryPath(pagesModel.getBookModel().getCategoryId()),
                pagesModel.getBookModel().getTitle());
    }
}
