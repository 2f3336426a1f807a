/*
 * Shows the rating prompt from a shared instance. Sending any message to handler builds a dialog
 * with rate, customer-service report and postpone buttons. Each button's click listener receives
 * this object so it can dismiss the dialog and notify listener. context must be set before the
 * message arrives.
 */
package app.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caldenor.library.R;

import app.crop.AppDialogBuilder;

public class RatingBoosterDialog {

    /**
     * Single shared instance used by callers to set context and listener and to post to handler.
     */
    public static RatingBoosterDialog instance = new RatingBoosterDialog();

    public RatingBoosterListener listener;
    public Context context;
    /**
     * Assigned in handleMessage. The click listeners call dismiss on it, so it must be shown
     * before any button is tapped.
     */
    public AlertDialog dialog;

    /**
     * The message contents are ignored, and every message builds and shows a new dialog.
     */
    public Handler handler = new Handler() { // declare the Handler object
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AppDialogBuilder builder = new AppDialogBuilder(context);
            builder.setTitle(context.getString(R.string.RatingBoosterTitleLabel));
            builder.setMessage(context.getString(R.string.RatingBoosterMessageLabel));
            // The "other" button opens the store listing, the "cancel" slot holds customer
            // service, and the "ok" slot holds the postpone action with the Cancel label.
            builder.setOtherButton(context.getString(R.string.RatingBoosterRatingButton), new RateClickListener(RatingBoosterDialog.this, context));
            builder.setCancelButton(context.getString(R.string.RatingBoosterCustomerServiceButton), new ReportClickListener(RatingBoosterDialog.this, context));
            builder.setOkButton(context.getString(R.string.Cancel), new LaterClickListener(RatingBoosterDialog.this, context));
            dialog = builder.show();

            // onShown runs after the dialog has been shown and assigned.
            if(listener != null) {
                listener.onShown();
            }
        }
    };
}
