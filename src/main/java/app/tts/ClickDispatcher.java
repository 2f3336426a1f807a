/*
 * One click listener class serving three screens. The constructor chosen fixes an action code and
 * the object acted on, and onClick switches on that code. Code 0 forwards the click to the TTS
 * pop-up's own listener, and code 2 forwards it to the paint toolbar's click handler. Code 1 marks
 * the reader's scale tooltip as closed, hides it, saves that choice and refreshes the scale
 * button.
 */
package app.tts;

import android.content.SharedPreferences;
import android.view.View;

import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSPopUpView;
import com.caldenor.quadero.QuadeRoActivity;
import com.caldenor.quadero.view.JPGView;
import com.caldenor.quadero.view.PICPaintToolBarView;

import app.network.PreferenceStore;
import app.text3.Checks;

public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int action;

    public ClickDispatcher(EpubTTSPopUpView epubTTSPopUpView) {
        this.action = 0;
        this.target = epubTTSPopUpView;
    }

    public ClickDispatcher(QuadeRoActivity quadeRoActivity) {
        this.action = 1;
        this.target = quadeRoActivity;
    }

    public ClickDispatcher(PICPaintToolBarView pICPaintToolBarView) {
        this.action = 2;
        this.target = pICPaintToolBarView;
    }

    @Override
    public final void onClick(View view) {
        // Each cast matches the constructor that set the code; the default branch is reached only
        // by code 2.
        switch (this.action) {
            case 0:
                ((EpubTTSPopUpView) target).listener.onClick(view);
                return;
            case 1:
                {
                    QuadeRoActivity activity = (QuadeRoActivity) target;
                    QuadeRoActivity.Companion companion = QuadeRoActivity.Companion;
                    Checks.requireNonNullParameter(activity, "this$0");
                    // The closed flag is set even when no tooltip view exists, while hiding,
                    // saving and the button refresh happen only when it does.
                    activity.isScaleTooltipClosed = true;
                    View tooltip = activity.scaleTooltipView;
                    if (tooltip != null) {
                        tooltip.setVisibility(View.GONE);
                        // currentPageView must be set, even though it is not read again here.
                        Checks.requireNonNull(activity.currentPageView);
                        SharedPreferences preferences = PreferenceStore.preferences;
                        if (preferences != null) {
                            // Stores false under the tooltip key; commit writes synchronously
                            // before returning, and the write is skipped when the shared
                            // preferences are not yet set.
                            preferences.edit().putBoolean("reader_scale_tooltip_value", false).commit();
                        }
                        // Passes the inverse of the global zoom lock flag to the button update.
                        activity.updateScaleButton(!JPGView.lockedZoom);
                    }
                    return;
                }
            default:
                ((PICPaintToolBarView) target).paintClick.onClick(view);
                return;
        }
    }
}
