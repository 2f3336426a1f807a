/*
 * Click handler that calls the flow's dismissLoginDialog, which closes only phoneDialog and leaves
 * the other dialogs open.
 */
package account;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final MobileLoginFlow owner;

    public DismissClickListener(MobileLoginFlow flow) {
        this.owner = flow;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismissLoginDialog();
    }
}
