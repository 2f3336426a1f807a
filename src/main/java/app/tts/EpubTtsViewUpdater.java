/*
 * Runnable for a TTS activity that, for code 0, shows the unsupported-TTS dialog and, for any
 * other code, fills the screen from the loaded book. That second path sets the title, gives the
 * list a vertical layout and an adapter over the activity's paragraph map, then refreshes the time
 * display from the saved rate. Each late-initialised field is checked just before use, and a
 * missing one ends the run with an exception, so later steps are not reached.
 */
package app.tts;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity;
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSPopUpView;

import java.util.LinkedHashMap;

import app.text3.Checks;

public final class EpubTtsViewUpdater implements Runnable {
    public final EpubTTSActivity activity;
    public final int action;

    public EpubTtsViewUpdater(EpubTTSActivity epubTTSActivity, int action) {
        this.action = action;
        this.activity = epubTTSActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                {
                    EpubTTSActivity activity = this.activity;
                    Checks.requireNonNullParameter(activity, "this$0");
                    activity.showTtsUnsupportedDialog();
                    return;
                }
            default:
                {
                    EpubTTSActivity activity = this.activity;
                    Checks.requireNonNullParameter(activity, "this$0");
                    NAEpubbook book = activity.getEpubBook();
                    // A missing book fails here, before any view is touched.
                    Checks.requireNonNull(book);
                    TextView titleView = activity.titleView;
                    if (titleView == null) {
                        Checks.throwUninitialized("tvEpubTitle");
                        throw null;
                    }
                    // The presenter is only checked, never used, yet a missing one still aborts
                    // the run before the title is set.
                    if (activity.presenter == null) {
                        Checks.throwUninitialized("presenter");
                        throw null;
                    }
                    titleView.setText(book.getBookTitle());
                    // The integer-keyed paragraph map is passed to the adapter without a check.
                    LinkedHashMap<Integer, String> content = activity.ttsContent;
                    Context context = activity.context;
                    if (context == null) {
                        Checks.throwUninitialized("mContext");
                        throw null;
                    }
                    // vertical list, not reversed
                    LinearLayoutManager manager = new LinearLayoutManager(context, 1, false);
                    // rvTTS is read and checked again before the adapter is set, so both steps see
                    // a set field.
                    RecyclerView list = activity.rvTTS;
                    if (list == null) {
                        Checks.throwUninitialized("rvTTS");
                        throw null;
                    }
                    list.setLayoutManager(manager);
                    // The inner adapter class is bound to this activity instance.
                    EpubTTSActivity.ParagraphAdapter adapter = activity.new ParagraphAdapter(content);
                    RecyclerView adapterList = activity.rvTTS;
                    if (adapterList == null) {
                        Checks.throwUninitialized("rvTTS");
                        throw null;
                    }
                    adapterList.setAdapter(adapter);
                    EpubTTSPopUpView popUpView = activity.popUpView;
                    if (popUpView == null) {
                        Checks.throwUninitialized("epubTTSPopUpView");
                        throw null;
                    }
                    // Runs last, once the list is in place, passing the pop-up view and the saved
                    // speech rate.
                    activity.updateTimeDisplay(popUpView, activity.getSavedRate());
                    return;
                }
        }
    }
}
