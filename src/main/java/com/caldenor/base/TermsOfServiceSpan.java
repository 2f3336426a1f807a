package com.caldenor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.caldenor.priviren.GtPolicyNServiceActivity;

/**
 * Clickable span on the terms-of-service words of the carrier user-policy dialog: opens the
 * carrier's terms page (GtPolicyNServiceActivity, "case" 2 = service).
 */
public class TermsOfServiceSpan extends ClickableSpan {
    public final Context context;
    public final Activity activity;

    public TermsOfServiceSpan(PolicyCheckTask policyCheckTask, Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, GtPolicyNServiceActivity.class);
        intent.putExtra("case", 2);
        activity.startActivity(intent);
    }
}
