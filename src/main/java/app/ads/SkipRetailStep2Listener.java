/*
 * Skip handler for the RETAIL_STEP_2 dialog: dismisses the manager's dialog first, then logs a
 * retail skip analytics event for this step; no OnboardListener callback is made, so nothing
 * further is requested.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import app.util.AnalyticsTracker;

public class SkipRetailStep2Listener implements View.OnClickListener {
    public final OnboardManager controller;
    public final Context context;

    public SkipRetailStep2Listener(OnboardManager controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        controller.dialog.dismiss();
        AnalyticsTracker.getInstance().sendEvent(this.context, "體驗零售", "略過第一次教學", "點選側選單零售購買");
    }
}
