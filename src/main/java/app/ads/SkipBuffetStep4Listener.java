/*
 * Skip handler for the BUFFET_STEP_4 dialog: logs a skip analytics event labelled for this step,
 * then dismisses the manager's dialog without any OnboardListener call, so the tour requests no
 * further step.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import app.util.AnalyticsTracker;

public class SkipBuffetStep4Listener implements View.OnClickListener {
    public final OnboardManager controller;
    public final Context context;

    public SkipBuffetStep4Listener(OnboardManager controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.getInstance().sendEvent(this.context, "體驗飽讀", "側選單-略過第一次教學", "訂閱飽讀");
        controller.dialog.dismiss();
    }
}
