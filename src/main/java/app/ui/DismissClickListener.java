/*
 * Closes the referral fragment's permission dialog when the view is tapped.
 */
package app.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final ReferHomeFragment fragment;

    public DismissClickListener(ReferHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.permissionDialog.dismiss();
    }
}
