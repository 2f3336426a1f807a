package app.account;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class RateClickListener implements View.OnClickListener {

    public final RatingBoosterDialog owner;
    public final Context context;

    public RateClickListener(RatingBoosterDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        // A market: link needs an app that handles it. Otherwise startActivity throws, which is
        // caught so the dialog is still dismissed.
        String url = "market://details?id=" + context.getPackageName();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse(url));

        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException ignored) {
        }
        // Dismisses whichever dialog the handler showed last.
        owner.dialog.dismiss();

        if (owner.listener != null) {
            owner.listener.onRateClicked();
        }
    }
}
