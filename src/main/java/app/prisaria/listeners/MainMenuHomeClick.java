/*
 * Side menu handler that switches MainActivity to item 0 when a network is usable. Otherwise it
 * shows a no-network dialog with an OK button that dismisses it and a setup button wired to
 * WifiSettingsClickListener. The dialog is kept in act.alertDialog and networkDialogShown is set.
 */
package app.prisaria.listeners;

import app.config.FeatureFlags;
import app.crop.PubuDialogBuilder;
import app.dialog.DismissClickListener;
import app.dialog.WifiSettingsClickListener;
import app.util.NetworkChecker;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;

/**
 * Menu click for item 0.
 * Shows a no-network dialog instead when there is no usable connection.
 */
public class MainMenuHomeClick implements PubuMenuSetting.MenuClick {

    public final MainActivity activity;

    public MainMenuHomeClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        // A statusCode of 404 in NetworkClient counts as no network, so the dialog appears even
        // when the device reports a connection.
        if (NetworkChecker.getInstance().isConnected(activity) && NetworkClient.statusCode != 404) {
            activity.selectMenuItem(0, false);
        } else {
            MainActivity act = activity;
            boolean networkDialogShown = act.networkDialogShown;
            // The two branches differ only in the title resource. GT builds use
            // gt_dialog_nonetwork_title and other builds use dialog_nonetwork_title; the message
            // and buttons are the same.
            if (FeatureFlags.isGtBuild()) {
                PubuDialogBuilder builder = new PubuDialogBuilder(act);
                builder.setTitle(act.getResources().getString(R.string.gt_dialog_nonetwork_title));
                builder.setMessage(act.getResources().getString(R.string.nonetwork1));
                builder.setOkButton(act.getResources().getString(R.string.btn_ok), new DismissClickListener(act));
                builder.setCancelButton(act.getResources().getString(R.string.setupnetwork), new WifiSettingsClickListener(act));
                act.alertDialog = builder.create();
                act.alertDialog.show();
                act.networkDialogShown = true;
            } else {
                PubuDialogBuilder builder = new PubuDialogBuilder(act);
                builder.setTitle(act.getResources().getString(R.string.dialog_nonetwork_title));
                builder.setMessage(act.getResources().getString(R.string.nonetwork1));
                builder.setOkButton(act.getResources().getString(R.string.btn_ok), new DismissClickListener(act));
                builder.setCancelButton(act.getResources().getString(R.string.setupnetwork), new WifiSettingsClickListener(act));
                act.alertDialog = builder.create();
                act.alertDialog.show();
                act.networkDialogShown = true;
            }
        }
        // Closing the menu sits outside the branch, so it runs after either the item switch or the
        // dialog.
        activity.slidingMenu.closeMenu();
    }
}
