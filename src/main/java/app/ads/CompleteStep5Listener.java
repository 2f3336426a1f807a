/*
 * Close handler for the RETAIL_STEP_5 dialog: dismisses the manager's dialog, logs a retail
 * completion analytics event, then calls onComplete on its OnboardListener without touching the
 * seen preference.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import app.util.AnalyticsTracker;

public class CompleteStep5Listener implements View.OnClickListener{

    public final OnboardManager controller;
    public final Context context;

    public CompleteStep5Listener(OnboardManager controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        controller.dialog.dismiss();
        AnalyticsTracker.getInstance().sendEvent(this.context, "體驗零售", "完成第一次教學", "");
        controller.listener.onComplete();
    }
}
