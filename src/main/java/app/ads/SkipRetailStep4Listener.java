/*
 * Skip handler for the RETAIL_STEP_4 dialog: logs a retail skip analytics event labelled for this
 * step, then dismisses the manager's dialog; no OnboardListener call is made, so no next step is
 * requested.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import app.util.AnalyticsTracker;

public class SkipRetailStep4Listener implements View.OnClickListener {
    public final OnboardManager controller;
    public final Context context;

    public SkipRetailStep4Listener(OnboardManager controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.getInstance().sendEvent(this.context, "體驗零售", "略過第一次教學", "按一下價格數字");
        controller.dialog.dismiss();
    }
}
