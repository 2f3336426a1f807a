/*
 * Click listener that records an analytics event labelled with the tstar_later_subscribe string,
 * dismisses its dialog and then calls GtRegistration.loginWithDevice().
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.caldenor.library.R;

public class LaterSubscribeClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Context context;

    public LaterSubscribeClickListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Context context = this.context;
        String text = context.getResources().getString(R.string.tstar_later_subscribe);
        // The category is the gtDigestExpired string and the action is a fixed literal, and
        // SubscribeClickListener sends the same pair.
        AnalyticsTracker.getInstance().sendEvent(context, context.getString(R.string.gtDigestExpired), "點擊", text);

        dialog.dismiss();
        GtRegistration.loginWithDevice();
    }
}
