/*
 * Close handler for the BUFFET_STEP_5 dialog: dismisses the manager's dialog, logs a completion
 * analytics event using the stored context, then calls onComplete on its OnboardListener; the seen
 * flag is left unchanged.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import app.util.AnalyticsTracker;

public class CompleteBuffetStep5Listener implements View.OnClickListener{

    public final OnboardManager controller;
    public final Context context;

    public CompleteBuffetStep5Listener(OnboardManager controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        controller.dialog.dismiss();

        AnalyticsTracker.getInstance().sendEvent(this.context, "體驗飽讀", "側選單-完成第一次教學", "");
        controller.listener.onComplete();
    }
}
