/*
 * Handles the rating prompt's postpone button. It sets a flag and stores the tap time in the
 * "setting" preferences, then closes the owner's dialog. Unlike the rate and report handlers, it
 * does not notify the owner's listener.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class LaterClickListener implements View.OnClickListener {

    public final RatingBoosterDialog owner;
    public final Context context;

    public LaterClickListener(RatingBoosterDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Remember when the prompt was put off
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The flag and the timestamp below are written and committed separately, each with a
        // synchronous commit.
        sharedPreferences.edit().putBoolean("ratingbooster_count_reset_next_month_flag", true).commit();
        // The time is stored in epoch milliseconds from System.currentTimeMillis.
        sharedPreferences.edit().putLong("ratingbooster_count_reset_next_month", System.currentTimeMillis()).commit();
        // owner.dialog is assigned only when the owner's handler shows the prompt, so this needs
        // that to have happened first.
        owner.dialog.dismiss();
    }
}
