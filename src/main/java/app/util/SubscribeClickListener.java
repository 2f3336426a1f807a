/*
 * Click listener that records an analytics event labelled with the gtResubscribeDigest string,
 * dismisses its dialog and then calls GtRegistration.startCertification with the stored context
 * and FragmentActivity.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.library.R;

public class SubscribeClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Context context;
    public final FragmentActivity activity;

    public SubscribeClickListener(Context context, AlertDialog dialog, FragmentActivity activity) {
        this.context = context;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context context = this.context;
        String text = context.getResources().getString(R.string.gtResubscribeDigest);
        AnalyticsTracker.getInstance().sendEvent(context, context.getString(R.string.gtDigestExpired), "點擊", text);

        // The event is sent before the dismiss, and certification starts only after the dialog has
        // been closed.
        dialog.dismiss();
        GtRegistration.startCertification(this.context, activity);
    }
}
