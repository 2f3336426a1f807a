/*
 * Dismisses the referral permission dialog, then opens the channel subscription screen with
 * request code 100. The result comes back to the fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.SubscribeChannelActivity;

public class SubscribeClickListener implements View.OnClickListener {

    public final ReferHomeFragment fragment;

    public SubscribeClickListener(ReferHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first so it is not left open behind the new screen.
        fragment.permissionDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(fragment.context, SubscribeChannelActivity.class);
        fragment.startActivityForResult(intent, 100);
    }
}
