/*
 * On click, broadcasts an intent with action action_member_state_change through the context of the
 * voucher listener that owns the given task.
 */
package app.bookcase6;

import android.content.Intent;
import android.view.View;

public class MemberStateClickListener implements android.view.View.OnClickListener {
    public final VoucherRedeemListener.VoucherRedeemTask owner;

    public MemberStateClickListener(VoucherRedeemListener.VoucherRedeemTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction("action_member_state_change");
        // The context is reached through the task's outer listener reference.
        this.owner.outer.context.sendBroadcast(intent);
    }
}
