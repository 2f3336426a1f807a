package app.ads;

import android.content.Context;
import android.view.View;

import app.util.AnalyticsTracker;

public class AgainRetailStep5Listener implements View.OnClickListener{
    public final OnboardManager controller;
    public final Context context;

    public AgainRetailStep5Listener(OnboardManager controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // commit() writes synchronously, so the flag is false before onRestartTour runs.
        // isOnboardShown still reports true for logged-in users.
        context.getSharedPreferences("onboard_exp", Context.MODE_PRIVATE).edit().putBoolean(controller.ONBOARD_SHOW, false).commit();
        controller.dialog.dismiss();
        AnalyticsTracker.getInstance().sendEvent(this.context, "體驗零售", "再看一次第一次教學", "");
        controller.listener.onRestartTour();
    }
}
