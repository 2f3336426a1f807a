/*
 * Turns radio button choices in two reader settings views into reader changes. In the text reader,
 * the checked id becomes a translation option handed to the view's listener. In the picture
 * reader, the checked id becomes a page style that the preview activity behind the view's listener
 * applies through its presenter and then shows, after which the activity remembers the new style.
 */
package app.reader.tts;

import android.content.Context;
import android.widget.RadioGroup;

import com.caldenor.quadero.PageStyle;
import app.text3.Checks;

import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.epubreader.view.EpubReaderSettingView;
import com.caldenor.library.R;
import com.caldenor.quadero.QuadeRoPreviewActivity;
import com.caldenor.quadero.view.QuadeRoSettingView;

import quadero.ReaderPresenter;

/**
 * A radio group listener for either the EPUB reader settings or the picture reader settings,
 * depending on the constructor used.
 */
public final class SettingChangeHandler implements RadioGroup.OnCheckedChangeListener {

    /**
     * kind is 0 for EpubReaderSettingView and 1 for QuadeRoSettingView. It is set together with
     * target in the constructors so the casts below match.
     */
    public final int kind;

    /**
     * Holds an EpubReaderSettingView when kind is 0 and a QuadeRoSettingView when kind is 1.
     */
    public final Object target;


    public SettingChangeHandler(EpubReaderSettingView target) {
        this.target = target;
        this.kind = 0;
    }

    public SettingChangeHandler(QuadeRoSettingView target) {
        this.target = target;
        this.kind = 1;
    }

    /**
     * Handles the check change event.
     *
     * <p> - For `EpubReaderSettingView`, the chosen `TranslationOption` is passed to its listener.</p>
     * <p> - For `QuadeRoSettingView`, the chosen `PageStyle` is applied when its listener is set and `fromUser` is true.</p>
     *
     * @param checkedId The identifier of the newly checked radio button.
     */
    @Override
    final public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0:
                EpubReaderSettingView epubReaderSettingView = (EpubReaderSettingView) target;
                int defaultFlag = EpubReaderSettingView.DEFAULT_FLAG;
                Checks.requireNonNullParameter(epubReaderSettingView, "this$0");
                // DONT_TRANSFER is the default, so rb_none and any unrecognized id both send
                // DONT_TRANSFER; rb_chs sends TRANSFER_ZHS and rb_cht sends TRANSFER_ZHT.
                TranslationOption translationOption = TranslationOption.DONT_TRANSFER;
                if (checkedId != R.id.rb_none) {
                    if (checkedId == R.id.rb_chs) {
                        translationOption = TranslationOption.TRANSFER_ZHS;
                    } else if (checkedId == R.id.rb_cht) {
                        translationOption = TranslationOption.TRANSFER_ZHT;
                    }
                }
                // The listener is called for every checked id, not just the three known ones;
                // nothing is sent when the view has no listener.
                EpubReaderSettingView.TranslationOptionListener listener = epubReaderSettingView.getListener();
                if (listener != null) {
                    listener.onOptionSelected(translationOption);
                }
                break;
            case 1:
                QuadeRoSettingView quadeRoSettingView = (QuadeRoSettingView) target;
                int defaultLightMode = QuadeRoSettingView.defaultLightMode;
                Checks.requireNonNullParameter(quadeRoSettingView, "this$0");
                // Changes are skipped when no listener is set or fromUser is false, so a check
                // made while fromUser is false does not reach the activity.
                if (quadeRoSettingView.getMListener$core_android_studio_release() != null && quadeRoSettingView.fromUser) {
                    // The three ids are tested in separate ifs, but since checkedId holds one
                    // value, at most one branch runs. rb_single maps to SINGLE, rb_hybrid to
                    // SINGLEFIRST_DOUBLE and rb_double to DOUBLE.
                    if (checkedId == R.id.rb_single) {
                        QuadeRoSettingView.DoublePageListener pageListener = quadeRoSettingView.getMListener$core_android_studio_release();
                        Checks.requireNonNull(pageListener);
                        // Assumes the listener is a QuadeRoPreviewActivity. Any other
                        // DoublePageListener throws ClassCastException here.
                        QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) pageListener;
                        ReaderPresenter localPr = activity.presenter;
                        Context context = activity.context;
                        PageStyle pageStyle = PageStyle.SINGLE;
                        // The presenter receives the style with the activity's context before the
                        // view is refreshed.
                        localPr.applyDisplayMode(context, pageStyle);
                        // refreshPageStyle gets the new style and the previous pageType, so
                        // pageType must be updated only after this call; assigning it first would
                        // pass the new style twice.
                        activity.refreshPageStyle(pageStyle, activity.pageType);
                        activity.pageType = pageStyle;
                    }
                    // Same steps as the single page branch, with SINGLEFIRST_DOUBLE.
                    if (checkedId == R.id.rb_hybrid) {
                        QuadeRoSettingView.DoublePageListener pageListener = quadeRoSettingView.getMListener$core_android_studio_release();
                        Checks.requireNonNull(pageListener);
                        QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) pageListener;
                        ReaderPresenter localPr = activity.presenter;
                        Context context = activity.context;
                        PageStyle pageStyle = PageStyle.SINGLEFIRST_DOUBLE;
                        localPr.applyDisplayMode(context, pageStyle);
                        activity.refreshPageStyle(pageStyle, activity.pageType);
                        activity.pageType = pageStyle;
                    }
                    // Same steps again with DOUBLE; like the other branches, it relies on the
                    // listener being the preview activity.
                    if (checkedId == R.id.rb_double) {
                        QuadeRoSettingView.DoublePageListener pageListener = quadeRoSettingView.getMListener$core_android_studio_release();
                        Checks.requireNonNull(pageListener);
                        QuadeRoPreviewActivity activity = (QuadeRoPreviewActivity) pageListener;
                        ReaderPresenter localPr = activity.presenter;
                        Context context = activity.context;
                        PageStyle pageStyle = PageStyle.DOUBLE;
                        localPr.applyDisplayMode(context, pageStyle);
                        activity.refreshPageStyle(pageStyle, activity.pageType);
                        activity.pageType = pageStyle;
                    }
                    break;
                }
                break;
        }
    }
}
