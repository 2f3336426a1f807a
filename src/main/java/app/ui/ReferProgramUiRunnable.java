/*
 * Fills the referral home page on the UI thread once the program request finishes. It sets the
 * title and picks the advertising text by locale. It binds the header views and the two referral
 * buttons, and registers the fragment's receiver while the view is attached. Last, it dismisses
 * the loading dialog opened in onViewCreated.
 */
package app.ui;

import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.caldenor.prisaria.MainApp;
import com.caldenor.library.R;

import app.config.AppPaths;
import app.util.NetworkChecker;
import app.util.ReferralManager;

public class ReferProgramUiRunnable implements Runnable {
    public final ReferProgramLoadRunnable loader;

    public ReferProgramUiRunnable(ReferProgramLoadRunnable loader) {
        this.loader = loader;
    }


    @Override
    public void run() {
        ReferHomeFragment fragment = loader.fragment;
        View view = loader.view;
        ((TextView) view.findViewById(com.example.pubushow.R.id.txtTitle)).setText(fragment.getResources().getString(R.string.DrawerInviteFriends));
        // With no program loaded, the announce text is set only when a connection exists. Offline,
        // the text view keeps its inflated content.
        if (ReferralManager.getInstance().program != null) {
            // Language code "zh" uses the advertising field, and every other language uses
            // advertisingEng.
            if (fragment.context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                // The literal string "null", which org.json getString returns for a JSON null,
                // means no text and shows the no-activity message.
                if (ReferralManager.getInstance().program.getAdvertising().equals("null")) {
                    ((TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tv)).setText(R.string.ReferalNoActivity);
                } else {
                    ((TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tv)).setText(ReferralManager.getInstance().program.getAdvertising());
                }
            } else {
                ((TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tv)).setText(ReferralManager.getInstance().program.getAdvertisingEng().equals("null") ? "Currently no active referrals" : ReferralManager.getInstance().program.getAdvertisingEng());
            }
        } else if (NetworkChecker.getInstance().isConnected(fragment.context)) {
            ((TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tv)).setText(R.string.referAnnounce);
        }
        view.findViewById(com.example.pubushow.R.id.btnSearch).setVisibility(View.GONE);
        // Header view fields are assigned before bindClickListeners is called below.
        fragment.mainButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnMenu);
        fragment.searchButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnSearch);
        fragment.searchButton.setVisibility(View.GONE);
        fragment.myContentButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBookCase);
        fragment.titleText = (TextView) view.findViewById(com.example.pubushow.R.id.txtTitle);
        fragment.backButton = (RelativeLayout) view.findViewById(com.example.pubushow.R.id.btnBack);
        ((Button) view.findViewById(com.caldenor.apt.priviren.R.id.btnReferFriend)).setOnClickListener(new ReferButtonClickListener(fragment));
        ((Button) view.findViewById(com.caldenor.apt.priviren.R.id.btnReferRecord)).setOnClickListener(new ReferRecordClickListener(fragment));
        EditText searchKeywordEdit = (EditText) view.findViewById(com.example.pubushow.R.id.editSearchKeyword);
        fragment.appBar = (AppBarLayout) view.findViewById(com.example.pubushow.R.id.appbar);
        fragment.bindClickListeners();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(AppPaths.ACTION);
        filter.addAction("open_bookcase");
        // The receiver is registered while this view is attached, and it only logs the action.
        final ReferHomeFragment owner = fragment;
        // Registration follows attach and detach, so each register call is paired with an
        // unregister.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                owner.context.registerReceiver(owner.actionReceiver, filter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                owner.context.unregisterReceiver(owner.actionReceiver);
            }
        });
        // The listener fires only on later attach changes, so a view that is already attached
        // registers here.
        if (view.isAttachedToWindow()) {
            fragment.context.registerReceiver(fragment.actionReceiver, filter);
        }
        MainApp.instance.spacing = 11;
        // The dialog is dismissed last, after every view is bound.
        loader.fragment.loadingDialog.dismissDialog();
    }
}
